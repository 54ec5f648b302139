/*
 * Resets a password through ForgetPassword and ForgetSetPassword against the replacement server,
 * then logs in with the new password to show it was stored. A second test checks the error path
 * when sending the code.
 */
package com.mobile.sns.ui;

import static com.mobile.sns.ui.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void resetsThePasswordWithTheCodeSentAndLogsInWithTheNewOne() {
		String mail = "wave@example.com";
		ForgetPassword forget = Robolectric.setupActivity(ForgetPassword.class);
		type(forget, R.id.et_account, mail);
		forget.findViewById(R.id.btnSend).performClick();
		// The server keeps the code it sent to each account; the test waits for that code and
		// types it back.
		assertTrue(Host.waitFor(() -> Host.server().codeSentTo(mail) != null));
		type(forget, R.id.et_code, Host.server().codeSentTo(mail));
		forget.findViewById(R.id.btnNext).performClick();

		// Robolectric only records the started screen, so each next step is built from the intent
		// that started it.
		Intent next = Host.startedFrom(forget);
		assertEquals(ForgetSetPassword.class.getName(), next.getComponent().getClassName());
		ForgetSetPassword set = Robolectric.buildActivity(ForgetSetPassword.class, next).setup().get();
		type(set, R.id.et_password, "newpass1");
		type(set, R.id.et_confirm_password, "newpass1");
		set.findViewById(R.id.btn_Next).performClick();

		next = Host.startedFrom(set);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		type(login, R.id.et_login_account, mail);
		type(login, R.id.et_login_password, "newpass1");
		// Logging in with newpass1 and reaching MainActivity shows that the server took the new
		// password.
		login.findViewById(R.id.btn_login_Next).performClick();
		assertEquals(MainActivity.class.getName(), Host.startedFrom(login).getComponent().getClassName());
	}

	@Test
	public void anErrorPageForTheCodeShowsTheServerError() throws Exception {
		ForgetPassword forget = Robolectric.setupActivity(ForgetPassword.class);
		HttpServer page = ThirdLoginTest.errorPage();
		try {
			type(forget, R.id.et_account, "wave@example.com");
			forget.findViewById(R.id.btnSend).performClick();
			assertTrue(Host.toastShows(forget.getString(R.string.server_error)));
			// After the failure the send button accepts clicks again, so the user can retry.
			assertTrue(forget.findViewById(R.id.btnSend).isClickable());
		} finally {
			// Stopped in every case so the page server does not outlive the test.
			page.stop(0);
		}
	}
}
