/*
 * Robolectric tests of PersonalCenter's friend and self rules, run against the Host test server
 * with user 1 logged in. setUp stores a one-way follow from user 1 to user 2, so the pair counts
 * as mutual only after a test adds the reverse row. open() builds the page for a uid and blocks
 * until the name view shows the expected name, so later view checks read a loaded profile.
 */
package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.dialog.MyAlartDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules a personal page and letters rest on: letters only between friends, and no following oneself. */
@RunWith(RobolectricTestRunner.class)
public class PersonRulesTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
		// This is the one-way follow; onlyFriendsGetTheLetterIcon adds 2 → 1 to make the follow
		// mutual.
		Host.server().insert("follows", Map.of("uid", "1", "beuid", "2"));
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	private static PersonalCenter open(String uid, String name) {
		PersonalCenter page = Robolectric.buildActivity(PersonalCenter.class, new Intent().putExtra("uid", uid)).setup().get();
		// Without this wait, callers would check icons and buttons before the profile reply has
		// filled the page.
		assertTrue(Host.waitFor(() -> name.equals(((TextView) page.findViewById(R.id.tv_person_name)).getText().toString())));
		return page;
	}

	@Test
	public void onlyFriendsGetTheLetterIcon() {
		assertFalse(open("2", "浪花").findViewById(R.id.iv_message_alart).isShown());
		Host.server().insert("follows", Map.of("uid", "2", "beuid", "1"));
		// A fresh page is built so its load sees the reverse follow; the first page had already
		// loaded without it.
		PersonalCenter friend = open("2", "浪花");
		assertTrue(Host.waitFor(() -> friend.findViewById(R.id.iv_message_alart).isShown()));
		friend.findViewById(R.id.iv_message_alart).performClick();
		// The tap must start PersonalLetterInfo with the friend's id and nickname as extras.
		Intent letter = shadowOf(friend).getNextStartedActivity();
		assertEquals(PersonalLetterInfo.class.getName(), letter.getComponent().getClassName());
		assertEquals("2", letter.getStringExtra("id"));
		assertEquals("浪花", letter.getStringExtra("fname"));
	}

	@Test
	public void ownPageOffersNoFollow() {
		PersonalCenter own = open("1", "山野骑手");
		// On one's own page the follow button's icon stays hidden, and tapping its layout must not
		// raise a follow dialog.
		assertFalse(own.findViewById(R.id.icon_right).isShown());
		own.findViewById(R.id.layout_right).performClick();
		Host.waitFor(() -> true);
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyAlartDialog && ShadowDialog.getLatestDialog().isShowing());
	}
}
