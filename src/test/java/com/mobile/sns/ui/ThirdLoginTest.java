/*
 * Covers QQ login. An identity with no account bound to it goes to BindingLogin, which ties it to
 * an existing phone account with the SMS code the server sent, and then opens MainActivity. After
 * that, the same QQ button logs straight in. errorPage() puts a server on the port of
 * Constants.SERVER_URL that answers every path with an HTML page. The second test uses it to check
 * that a code request meeting that page shows the data-error toast and leaves the send button
 * usable.
 */
package com.mobile.sns.ui;

import static com.mobile.sns.ui.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mobile.sns.Host;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.common.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void anUnboundQqIdentityIsBoundAndThenLogsStraightIn() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.QQLogin).performClick();
		// The openid extra is kept so the test can later check that the bound users row stored it
		// as qqid.
		Intent next = Host.startedFrom(login);
		assertEquals(BindingLogin.class.getName(), next.getComponent().getClassName());
		String openid = next.getStringExtra("openid");

		BindingLogin bind = Robolectric.buildActivity(BindingLogin.class, next).setup().get();
		type(bind, R.id.et_account_bingding, "13800000001");
		type(bind, R.id.et_password_bingding, "123456");
		bind.findViewById(R.id.btnSend_bingding).performClick();
		// The code is sent after the click returns, so waitFor polls the server until a code for
		// that number exists. That same code is then typed back.
		assertTrue(Host.waitFor(() -> Host.server().codeSentTo("13800000001") != null));
		type(bind, R.id.et_code_bingding, Host.server().codeSentTo("13800000001"));
		bind.findViewById(R.id.btnNext_bingding).performClick();
		next = Host.startedFrom(bind);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(openid, Host.server().rows("users").get(0).get("qqid"));
		assertEquals("1", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));

		// With the identity now bound, a new LoginActivity must go to MainActivity instead of
		// BindingLogin.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		again.findViewById(R.id.QQLogin).performClick();
		assertEquals(MainActivity.class.getName(), Host.startedFrom(again).getComponent().getClassName());
	}

	/** Stops the replacement server and answers every request on its port with an error page. */
	public static HttpServer errorPage() throws Exception {
		// Host.tearDown() runs first so the port is free for the new server. The caller must stop
		// the returned server, as the test does in finally.
		Host.tearDown();
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Constants.SERVER_URL).getPort()), 0);
		page.createContext("/", x -> {
			byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes();
			// The reply has status 200 and an HTML body, so the app can only notice the failure
			// from the content, not from the status code.
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		page.start();
		return page;
	}

	@Test
	public void anErrorPageForTheCodeShowsTheDataError() throws Exception {
		BindingLogin bind = Robolectric.buildActivity(BindingLogin.class,
				new Intent().putExtra("title", "QQ").putExtra("choose", "qq").putExtra("openid", "q1")).setup().get();
		// The error page is started after the screen is built, so only requests made from this
		// point on meet it.
		HttpServer page = errorPage();
		try {
			type(bind, R.id.et_account_bingding, "13800000001");
			bind.findViewById(R.id.btnSend_bingding).performClick();
			assertTrue(Host.toastShows(bind.getString(R.string.toast_data_error)));
			// After the failed request, the send button must be clickable again so the user can
			// retry.
			assertTrue(bind.findViewById(R.id.btnSend_bingding).isClickable());
		} finally {
			page.stop(0);
		}
	}
}
