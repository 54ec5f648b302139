/*
 * Checks three rules of the group screens against the Host test server. The owner's button on the
 * detail screen dissolves the group. A grade-0 member sees only the invite menu and cannot confirm
 * an empty pick. Group creation refuses a taken name, then accepts a new one together with the
 * channel ids it was started with. Each test logs in through Host, drives a Robolectric-built
 * screen by clicks, then reads back toasts, the activity's finish state and the server's rows.
 */
package com.mobile.sns.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mobile.sns.Host;
import com.mobile.sns.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the group screens rest on: what a member's grade allows, and how creation refuses and picks channels. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {

	/**
	 * Host is set up before each test and torn down after it, and the tests rely on the seed
	 * groups and users it provides.
	 */
	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void theOwnersButtonDeletesTheGroup() {
		Host.logIn("2", "浪花");
		// Group 2 is opened as its owner, user 2; the wait below makes sure the right button is
		// shown before it is clicked.
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("tagid", "2")).setup().get();
		assertTrue(Host.waitFor(() -> detail.findViewById(R.id.btnRight).isShown()));
		detail.findViewById(R.id.layout_right).performClick();
		// Dissolving first asks for confirmation. Only after Host.confirm answers that dialog are
		// the toast and the removal of group 2 checked.
		Host.confirm();
		assertTrue(Host.toastShows("群组已解散"));
		assertTrue(detail.isFinishing());
		// The screen finishes with result code 1, and the row with id 2 must be gone from the
		// server's groups.
		assertEquals(1, shadowOf(detail).getResultCode());
		assertTrue(Host.server().rows("groups").stream().noneMatch(g -> g.get("id").equals("2")));
	}

	@Test
	public void aPlainMemberMayOnlyInviteAndMustPickSomeone() {
		Host.logIn("1", "山野骑手");
		// An empty member list, group 2 and grade "0" make the screen act for a plain member, so
		// only the invite entry stays visible.
		Intent intent = new Intent().putExtra("list", new ArrayList<>()).putExtra("tagid", "2").putExtra("grade", "0");
		GroupMembersActivity screen = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.menu_remove).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.menu_setAdministrator).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.menu_cancelAdministrator).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.menu_invit).getVisibility());
		screen.findViewById(R.id.menu_invit).performClick();
		// user 1 has no friends to invite, so there is nothing to confirm
		assertTrue(Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		// Confirming with no one picked must give the nothing-picked toast.
		screen.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.toastShows("您还没有选中哦"));
	}

	@Test
	public void creationShowsTheRefusalThenTakesBothPickedChannels() {
		Host.logIn("2", "浪花");
		// as GroupTypesActivity hands on two picked channels
		GroupCreatActivity creat = Robolectric.buildActivity(GroupCreatActivity.class, new Intent().putExtra("PingDaoID", "1,2")).setup().get();
		EditText name = creat.findViewById(R.id.et_groupName);
		name.setText("周末骑行团");
		creat.findViewById(R.id.layout_right).performClick();
		// The first name is one the server already holds, so the click gives the refusal toast and
		// the screen stays open for another try.
		assertTrue(Host.toastShows("该群组名称已存在"));
		assertFalse(creat.isFinishing());
		name.setText("骑行与冲浪");
		creat.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.toastShows("创建成功"));
		// The new group stores the picked ids, joined by a comma, as its ordertype: the same
		// string that came in as PingDaoID.
		assertTrue(Host.server().rows("groups").stream().anyMatch(g -> g.get("tagname").equals("骑行与冲浪") && g.get("ordertype").equals("1,2")));
	}
}
