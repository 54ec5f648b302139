/*
 * Logs in through LoginActivity against the replacement server. On success the user is stored and
 * MainActivity opens. Local checks, a wrong password, a refused connection, an error page and a
 * missing network each stop without starting any activity.
 */
package com.mobile.sns.ui;

import static com.mobile.sns.ui.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.mobile.sns.Host;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.dialog.MyAlartDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// A fresh LoginActivity for each test, built after Host.setUp has started the server and
		// MobileService.
		login = Robolectric.setupActivity(LoginActivity.class);
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	private void logIn(String account, String password) {
		type(login, R.id.et_login_account, account);
		type(login, R.id.et_login_password, password);
		login.findViewById(R.id.btn_login_Next).performClick();
	}

	@Test
	public void logsInAndStoresTheUser() {
		// The server's account for user 1, whose id and nickname the success path stores in the
		// preferences.
		logIn("13800000001", "123456");
		Intent next = Host.startedFrom(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
		assertEquals("山野骑手", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.nickname", ""));
	}

	@Test
	public void checkStopsEmptyFieldsBadAccountAndBadPassword() {
		// Each row holds an account, a password and the expected toast: an empty account, an empty
		// password, an account starting with 2, and a five-character password.
		String[][] cases = {
				{ "", "123456", login.getString(R.string.login_emptyAccount) },
				{ "13800000001", "", login.getString(R.string.login_emptyPW) },
				{ "23800000001", "123456", login.getString(R.string.login_inputPhoneNo) },
				{ "13800000001", "12345", login.getString(R.string.login_password_lenth) } };
		for (String[] c : cases) {
			logIn(c[0], c[1]);
			// The expected text is also the failure message, so it names the case that broke.
			assertTrue(c[2], Host.toastShows(c[2]));
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		logIn("13800000001", "654321");
		// The toast carries the server's own message, not a local string.
		assertTrue(Host.toastShows("密码错误"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refusedConnectionShowsTheDataError() {
		// Stopping the server first makes the login connection fail.
		Host.tearDown();
		logIn("13800000001", "123456");
		assertTrue(Host.toastShows(login.getString(R.string.toast_data_error)));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void errorPageShowsTheDataError() throws Exception {
		HttpServer page = ThirdLoginTest.errorPage();
		try {
			logIn("13800000001", "123456");
			assertTrue(Host.toastShows(login.getString(R.string.toast_data_error)));
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void noNetworkOffersTheNetworkSettings() {
		// With no active network, the login click opens a MyAlartDialog, which is checked on
		// screen.
		shadowOf((ConnectivityManager) login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		logIn("13800000001", "123456");
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyAlartDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
