package com.mobile.sns.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.ui.find.WatchVideoTest;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The owner of 浪人俱乐部 (user 2) makes member 山野骑手 (user 1) an admin, removes him, then invites him back. */
@RunWith(RobolectricTestRunner.class)
public class RunGroupTest {
	private GroupMembersActivity screen;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void ownerSetsAdminRemovesAndInvites() {
		Host.logIn("2", "浪花");
		// invited users must be friends: they follow each other
		Host.server().insert("follows", Map.of("uid", "1", "beuid", "2"));
		Host.server().insert("follows", Map.of("uid", "2", "beuid", "1"));
		Intent intent = new Intent().putExtra("list", new ArrayList<>()).putExtra("tagid", "2").putExtra("grade", "9");
		screen = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
		GridView grid = screen.findViewById(R.id.grid_friend);
		assertTrue(Host.waitFor(() -> cells(grid) == 2));

		pickAndConfirm(R.id.menu_setAdministrator);
		assertTrue(backOnMemberList(2) && "8".equals(gradeOfUser1()));
		pickAndConfirm(R.id.menu_remove);
		assertTrue(backOnMemberList(1) && gradeOfUser1() == null);
		pickAndConfirm(R.id.menu_invit);
		assertTrue(backOnMemberList(2) && "0".equals(gradeOfUser1()));
		assertEquals(screen.getString(R.string.group_members), ((TextView) screen.findViewById(R.id.tv_group_color)).getText().toString());
	}

	/** 22 members named 队员 and 3 named 潜水员 join 浪人俱乐部 (27 with its owner and 山野骑手); 25 friends of 浪花 stay out. */
	private static void addPeople() {
		for (int i = 1; i <= 25; i++) {
			String member = String.valueOf(100 + i), friend = String.valueOf(200 + i);
			Host.server().insert("users", Map.of("id", member, "nickname", (i <= 22 ? "队员" : "潜水员") + i));
			Host.server().insert("members", Map.of("tagid", "2", "uid", member, "grade", "0"));
			Host.server().insert("users", Map.of("id", friend, "nickname", "朋友" + i));
			Host.server().insert("follows", Map.of("uid", "2", "beuid", friend));
			Host.server().insert("follows", Map.of("uid", friend, "beuid", "2"));
		}
	}

	private void search(String keyword) {
		EditText box = screen.findViewById(R.id.ETsearch);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void memberPagesKeepTheirSearchAndGoOnAfterALostPage() throws Exception {
		Host.logIn("2", "浪花");
		addPeople();
		Intent intent = new Intent().putExtra("list", new ArrayList<>()).putExtra("tagid", "2").putExtra("grade", "9");
		screen = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
		GridView grid = screen.findViewById(R.id.grid_friend);
		assertTrue(Host.waitFor(() -> cells(grid) == 20));
		// the server is away for one page, then back with only its seed data
		Host.tearDown();
		WatchVideoTest.scrollToEnd(grid);
		assertTrue(Host.toastShows(screen.getString(R.string.toast_data_error)));
		Host.setUp();
		addPeople();
		WatchVideoTest.scrollToEnd(grid);
		assertTrue(Host.waitFor(() -> cells(grid) == 27));

		search("潜水");
		assertTrue(Host.waitFor(() -> cells(grid) == 3));
		search("队员");
		assertTrue(Host.waitFor(() -> cells(grid) == 20));
		WatchVideoTest.scrollToEnd(grid);
		assertTrue(Host.waitFor(() -> cells(grid) == 22));

		// friends to invite come ten a page
		screen.findViewById(R.id.menu_invit).performClick();
		assertTrue(Host.waitFor(() -> cells(grid) == 10));
		WatchVideoTest.scrollToEnd(grid);
		assertTrue(Host.waitFor(() -> cells(grid) == 20));
		WatchVideoTest.scrollToEnd(grid);
		assertTrue(Host.waitFor(() -> cells(grid) == 25));
	}

	/** Opens the menu entry, waits for user 1 as the only candidate, checks him and confirms. */
	private void pickAndConfirm(int menuEntry) {
		GridView grid = screen.findViewById(R.id.grid_friend);
		screen.findViewById(menuEntry).performClick();
		assertTrue(Host.waitFor(() -> cells(grid) == 1));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		screen.findViewById(R.id.layout_right).performClick();
		Host.confirm();
	}

	/** After an action the screen goes back to the plain member list and reloads it. */
	private boolean backOnMemberList(int members) {
		GridView grid = screen.findViewById(R.id.grid_friend);
		TextView title = screen.findViewById(R.id.title);
		return Host.waitFor(() -> "组员".equals(title.getText().toString()) && !ShadowDialog.getLatestDialog().isShowing()
				&& cells(grid) == members);
	}

	/** The grid's member cells (the blank cells and footer after them hold no item). */
	private static int cells(GridView grid) {
		int n = 0;
		while (n < grid.getAdapter().getCount() && grid.getAdapter().getItem(n) != null) {
			n++;
		}
		return n;
	}

	private String gradeOfUser1() {
		for (Map<String, String> m : Host.server().rows("members")) {
			if (m.get("tagid").equals("2") && m.get("uid").equals("1")) {
				return m.get("grade");
			}
		}
		return null;
	}
}
