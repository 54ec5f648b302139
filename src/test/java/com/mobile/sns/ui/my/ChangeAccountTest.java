/*
 * Moves user 1's mobile across two screens, each verified by a code the test server records as
 * sent. ChangeAccount checks the stored old number, then SetAccount takes the new one. The verify
 * helper asks for the code, reads it back from the server and presses next. At the end, both the
 * server's user row and the stored preference must hold the new number.
 */
package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.ui.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account moves to a new mobile with the codes the server sent to the old and the new one. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** Asks for a code for the address, types it and goes on. */
	private static void verify(Activity screen, String address) {
		screen.findViewById(R.id.btnSend).performClick();
		// The code is read back from the server once one is recorded for that address, so the test
		// needs no fixed code.
		assertTrue(Host.waitFor(() -> Host.server().codeSentTo(address) != null));
		((EditText) screen.findViewById(R.id.et_code)).setText(Host.server().codeSentTo(address));
		screen.findViewById(R.id.btnNext).performClick();
	}

	@Test
	public void mobileMovesToANewNumber() {
		Host.logIn("1", "山野骑手");
		// The stored mobile is what ChangeAccount is expected to show in its account field.
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.mobile", "13800000001");
		Activity check = Robolectric.buildActivity(ChangeAccount.class, new Intent().putExtra("id", "phone")).setup().get();
		assertEquals("13800000001", ((EditText) check.findViewById(R.id.et_account)).getText().toString());
		verify(check, "13800000001");
		// Waiting for the next started activity shows the code was accepted and the flow moved on.
		assertTrue(Host.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null));

		Activity set = Robolectric.buildActivity(SetAccount.class, shadowOf(check).getNextStartedActivity()).setup().get();
		((EditText) set.findViewById(R.id.et_account)).setText("13900000002");
		verify(set, "13900000002");
		assertTrue(Host.waitFor(set::isFinishing));
		// Row 0 of users is taken to be user 1, so the server must now hold the new number there.
		assertEquals("13900000002", Host.server().rows("users").get(0).get("mobile"));
		assertEquals("13900000002", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.mobile", ""));
	}
}
