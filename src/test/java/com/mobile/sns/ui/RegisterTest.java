/*
 * Registers a new mobile account through RegisterActivity, RegisterSetNameActivity and
 * InterestLabel against the replacement server, then checks the stored user row and the
 * preferences. Other tests check that the local checks send no code and that an error answer for
 * the interest list offers a retry. The type helper here is shared with the login and password
 * tests.
 */
package com.mobile.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void registersWithTheCodeSentAndAnAvatarAndLandsOnMainWithTheUserStored() {
		String mobile = "13900000009";
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.et_account, mobile);
		type(register, R.id.et_password, "secret1");
		register.findViewById(R.id.btnSend).performClick();
		// Waits until the server has recorded a code for this number, then types that code back.
		assertTrue(Host.waitFor(() -> Host.server().codeSentTo(mobile) != null));
		type(register, R.id.et_code, Host.server().codeSentTo(mobile));
		register.findViewById(R.id.btnNext).performClick();

		Intent next = Host.startedFrom(register);
		assertEquals(RegisterSetNameActivity.class.getName(), next.getComponent().getClassName());
		// Each next screen is built from the intent the previous one started, since Robolectric
		// only records it.
		RegisterSetNameActivity setName = Robolectric.buildActivity(RegisterSetNameActivity.class, next).setup().get();
		type(setName, R.id.et_register_nickname, "新骑手小王");
		setName.findViewById(R.id.riv_register_icon).performClick();
		// The avatar comes from the take-photo entry of the dialog that the icon click opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhoto).performClick();
		ShadowActivity shadow = shadowOf(setName);
		// Storage is reported as mounted before the photo results are delivered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The first request for a result gets an empty OK answer; the next one gets a 300 × 300
		// bitmap under "data".
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		setName.findViewById(R.id.btn_register_account).performClick();

		next = Host.startedFrom(setName);
		assertEquals(InterestLabel.class.getName(), next.getComponent().getClassName());
		InterestLabel labels = Robolectric.buildActivity(InterestLabel.class, next).setup().get();
		GridView grid = labels.findViewById(R.id.gv_Interest);
		// Polls until the server's four labels are shown, then toggles the one at index 1.
		assertTrue(Host.waitFor(() -> grid.getChildCount() == 4));
		grid.getChildAt(1).findViewById(R.id.ib_interest_change).performClick();
		labels.findViewById(R.id.layout_right).performClick();

		next = Host.startedFrom(labels);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The new user is looked up on the server by its mobile number as the username.
		Map<String, String> user = Host.server().rows("users").stream()
				.filter(u -> mobile.equals(u.get("username"))).findFirst().orElse(null);
		assertNotNull(user);
		assertEquals("secret1", user.get("password"));
		assertEquals("新骑手小王", user.get("nickname"));
		// The label toggled at index 1 ends up as classid 2.
		assertEquals("2", user.get("classid"));
		assertEquals(user.get("id"), SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
		// The uploaded avatar path contains img/up and must match the one stored locally.
		assertTrue(user.get("avatar").contains("img/up"));
		assertEquals(user.get("avatar"), SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.avatar", ""));
	}

	@Test
	public void checksStopMissingCodeShortPasswordAndMalformedAccount() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		// Pressing send with no account shows its own toast before the per-row checks run.
		register.findViewById(R.id.btnSend).performClick();
		assertTrue(Host.toastShows(register.getString(R.string.register_send_code_null)));
		// Each row holds an account, a password, a code and the expected toast: no code, a
		// five-character password, and an account that is not a mobile number.
		String[][] cases = {
				{ "13900000009", "secret1", "", register.getString(R.string.login_inputcode) },
				{ "13900000009", "12345", "123456", register.getString(R.string.login_password_lenth) },
				{ "wave@example", "secret1", "123456", register.getString(R.string.login_inputPhoneNo) } };
		for (String[] c : cases) {
			type(register, R.id.et_account, c[0]);
			type(register, R.id.et_password, c[1]);
			type(register, R.id.et_code, c[2]);
			register.findViewById(R.id.btnNext).performClick();
			assertTrue(c[3], Host.toastShows(c[3]));
		}
		assertNull(shadowOf(register).getNextStartedActivity());
		// No code was ever stored, so none of these attempts got a code sent.
		assertTrue(Host.server().rows("codes").isEmpty());
	}

	@Test
	public void anErrorPageForTheInterestsOffersToTryAgain() throws Exception {
		HttpServer page = ThirdLoginTest.errorPage();
		try {
			// Opened directly with id 1 while the error page runs; the failed list must show the
			// empty view.
			InterestLabel labels = Robolectric.buildActivity(InterestLabel.class, new Intent().putExtra("id", 1)).setup().get();
			assertTrue(Host.toastShows(labels.getString(R.string.toast_data_error)));
			assertEquals(View.VISIBLE, labels.findViewById(R.id.tv_empty).getVisibility());
		} finally {
			page.stop(0);
		}
	}

	/**
	 * Sets the text directly on the view, with no key events; it is static and package-private so
	 * other tests in this package import it.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
