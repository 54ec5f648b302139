/*
 * Exercises the settings screen against the server: the push toggle, cache size and clearing, the
 * about page, log out, a password change followed by a login with the new password, feedback
 * submission, refusals of bad input, and the version check. setUp logs in user 1, stores a mobile
 * number, sets the Wi-Fi push preference and writes a 4096-byte file into Constants.PHOTO_PATH.
 * Only then does it build SystemSettingActivity, so the screen is created with that state already
 * present. open() follows a row to the screen it starts, and ok() confirms the latest dialog.
 */
package com.mobile.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mobile.sns.Host;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.common.Constants;
import com.mobile.sns.ui.my.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Push toggle, cache clearing, about page, log out, password change and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

	/**
	 * Rebuilt in every setUp, after the preferences and the cache file are in place.
	 */
	private SystemSettingActivity settings;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.mobile", "13800000001");
		SharedPreferencesUtil.setWifiTuisong();
		// The folder is created first because FileOutputStream throws when the parent folder is
		// missing. The 4096 zero bytes give the cache 4 KB, which the first test expects to see as
		// a size ending in KB.
		new File(Constants.PHOTO_PATH).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(Constants.PHOTO_PATH, "1.jpg"))) {
			out.write(new byte[4096]);
		}
		settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** Clicks the row and builds the screen it starts. */
	private Activity open(int row, Class<? extends Activity> screen) {
		// The click only records the start intent. The target activity is then built from that
		// same intent, so it receives the extras the settings screen put in it.
		settings.findViewById(row).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static void ok() {
		// Presses the OK button of whichever dialog was shown most recently. Each caller clicks
		// the row that opens that dialog immediately before calling it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void pushCacheAboutAndLogOut() {
		// The toggle is clicked twice to check both directions, which also leaves push running at
		// the end.
		settings.findViewById(R.id.tb_push).performClick();
		assertTrue(JPushInterface.isPushStopped(settings));
		settings.findViewById(R.id.tb_push).performClick();
		assertFalse(JPushInterface.isPushStopped(settings));

		assertTrue(((TextView) settings.findViewById(R.id.system_cache_size)).getText().toString().endsWith("KB"));
		settings.findViewById(R.id.rl_setting_sd_store).performClick();
		ok();
		// Clearing may finish after the click returns, so waitFor polls until the photo folder is
		// gone or empty.
		assertTrue(Host.waitFor(() -> !new File(Constants.PHOTO_PATH).exists() || new File(Constants.PHOTO_PATH).list().length == 0));

		Activity about = open(R.id.rl_seting_aboutme, WebActivity.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());

		// Log out asks for confirmation. After ok(), the screen must start ChooseLoginActivity and
		// finish itself. Reading the id with the default x shows it was set to an empty string
		// rather than left unset.
		settings.findViewById(R.id.exit_login_btn).performClick();
		ok();
		assertEquals(ChooseLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals("", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "x"));
	}

	@Test
	public void passwordChangedThenLogInWithIt() {
		Activity change = open(R.id.rl_setting_change_password, ChangePassword.class);
		((EditText) change.findViewById(R.id.et_old_password)).setText("123456");
		((EditText) change.findViewById(R.id.et_new_password)).setText("654321");
		((EditText) change.findViewById(R.id.et_affirm_password)).setText("654321");
		// 123456 is the password the seeded user holds, as the refusal test confirms by reading
		// the users table.
		change.findViewById(R.id.btn_Next).performClick();
		assertTrue(Host.toastShows("修改密码成功！"));
		assertTrue(change.isFinishing());

		// A fresh LoginActivity with the account and 654321 must reach MainActivity, which shows
		// the new password is the one the server now checks.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_account)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_password)).setText("654321");
		login.findViewById(R.id.btn_login_Next).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackReachesTheServer() {
		Activity feedback = open(R.id.rl_seting_feedback, FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜间模式");
		((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText("13800000001");
		// The right-hand title-bar button submits. Waiting for the screen to finish before reading
		// the opinions table means the row is looked up only after the submit has completed.
		feedback.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.waitFor(feedback::isFinishing));
		Map<String, String> row = Host.server().rows("opinions").get(0);
		assertEquals("希望增加夜间模式", row.get("content"));
		assertEquals("13800000001", row.get("contact"));
	}

	@Test
	public void badPasswordsAndContactAreRefused() {
		Activity change = open(R.id.rl_setting_change_password, ChangePassword.class);
		((EditText) change.findViewById(R.id.et_old_password)).setText("111111");
		((EditText) change.findViewById(R.id.et_new_password)).setText("654321");
		((EditText) change.findViewById(R.id.et_affirm_password)).setText("654322");
		// The new and confirm fields differ here, so the first refusal is about the mismatch. Once
		// they match, the wrong old password 111111 is refused, and the users table still holds
		// 123456.
		change.findViewById(R.id.btn_Next).performClick();
		assertTrue(Host.toastShows("新密码和确认密码必须相同！"));
		((EditText) change.findViewById(R.id.et_affirm_password)).setText("654321");
		change.findViewById(R.id.btn_Next).performClick();
		assertTrue(Host.toastShows("原密码错误"));
		assertFalse(change.isFinishing());
		assertEquals("123456", Host.server().rows("users").get(0).get("password"));

		Activity feedback = open(R.id.rl_seting_feedback, FeedbackActivity.class);
		// Empty content is refused first. Content with the contact abc is refused next, and
		// neither attempt adds a row to opinions.
		feedback.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.toastShows("意见内容不能为空哦～"));
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("好");
		((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText("abc");
		feedback.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.toastShows("联系方式输入有误!"));
		assertTrue(Host.server().rows("opinions").isEmpty());
	}

	@Test
	public void versionCheckWithoutNewerVersion() {
		// No newer version is expected from the server, so the check reports that in a toast.
		settings.findViewById(R.id.rl_seting_checkversion).performClick();
		assertTrue(Host.toastShows("没有新版本！"));
	}
}
