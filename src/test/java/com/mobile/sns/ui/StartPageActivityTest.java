/*
 * Drives the launcher screen under Robolectric and checks where it sends the user in three cases:
 * nothing saved, a saved account taken from the server's users table, and a saved account that
 * table lacks. Each test first writes the username, password, isFirst and auto-login settings it
 * needs, and then calls start(). start() builds the launcher, runs its timers and returns the
 * class of the first activity it opens. Host.setUp() and Host.tearDown() run around every test.
 */
package com.mobile.sns.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.mobile.sns.Host;
import com.mobile.sns.MainActivity;
import com.mobile.sns.utils.CommonMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** The launcher's splash leads a new user to ChooseLoginActivity and a returning one into the app. */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** Starts the launcher activity the manifest names and returns the screen it opens. */
	private String start() {
		// Resolving a MAIN/LAUNCHER intent limited to this package checks the manifest entry
		// itself. If another activity became the launcher, the assertion below would fail before
		// any screen is built.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(StartPageActivity.class.getName(), info.activityInfo.name);
		Activity splash = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
		// Advancing the main looper by two seconds of virtual time runs any delayed step the
		// splash posted. waitFor then polls until some activity has been started, which covers
		// work finishing later, such as a login request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent that peekNextStartedActivity only looked at,
		// so calling it again would return null.
		String reached = shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
		System.out.println("The launcher reached " + reached);
		return reached;
	}

	@Test
	public void firstRunOpensChooseLogin() {
		assertEquals(ChooseLoginActivity.class.getName(), start());
	}

	@Test
	public void savedAccountLogsInAgain() {
		// Takes the first row of the server's users table, so the saved username and password are
		// ones the server holds. The last assertion compares the id stored after auto-login with
		// that row's id.
		Map<String, String> user = Host.server().rows("users").get(0);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.username", user.get("username"));
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.password", user.get("password"));
		// isFirst false and the auto-login flag true together select the returning-user path. The
		// first-run test sets neither and ends on ChooseLoginActivity.
		SharedPreferencesUtil.setPrefBoolean("isFirst", false);
		CommonMethod.setIsAutoLoginSave(true);
		assertEquals(MainActivity.class.getName(), start());
		assertEquals(user.get("id"), SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
	}

	@Test
	public void refusedAccountEndsOnChooseLogin() {
		// This account is not expected among the seeded users, so auto-login is refused and the
		// splash falls back to ChooseLoginActivity with a failure toast.
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.username", "13900000009");
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.password", "gone1234");
		SharedPreferencesUtil.setPrefBoolean("isFirst", false);
		CommonMethod.setIsAutoLoginSave(true);
		assertEquals(ChooseLoginActivity.class.getName(), start());
		assertTrue(Host.toastShows("自动登录失败"));
	}
}
