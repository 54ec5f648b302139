/*
 * Drives the full group feed, the user's own group list and a group's detail screen against the
 * Host test server. One test quits group 2 as user 1, then uses the same detail button to send a
 * join request. Another checks that a recycled video row drops the avatar of the video it showed
 * before. Two more check that a page lost to a stopped server or to a missing network does not
 * stop later pages from loading. The addGroups helper seeds extra groups so these lists span more
 * than one page.
 */
package com.mobile.sns.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.ui.find.WatchVideoTest;

import java.util.Map;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Browse the groups, open one, quit it and ask to join it again. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void memberQuitsAGroupAndAsksToJoinAgain() {
		Host.logIn("1", "山野骑手");
		GroupAllListActivity all = Robolectric.buildActivity(GroupAllListActivity.class).setup().get();
		ListView rows = all.findViewById(R.id.listVideo);
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 2));
		// the newest group comes first: 浪人俱乐部 (id 2), where user 1 is a plain member
		assertEquals("浪人俱乐部", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
		// Clicking the row's icon starts the detail screen, and the intent carries the group id as
		// the string extra tagid.
		rows.getChildAt(0).findViewById(R.id.icon).performClick();
		Intent next = shadowOf(all).getNextStartedActivity();
		assertEquals("2", next.getStringExtra("tagid"));

		// The detail screen is built from the captured intent, so it opens the same group the feed
		// row pointed to.
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, next).setup().get();
		TextView name = detail.findViewById(R.id.groupName);
		assertTrue(Host.waitFor(() -> "浪人俱乐部".equals(name.getText().toString())));
		detail.findViewById(R.id.layout_right).performClick();
		// Quitting is confirmed through a dialog, and only then is user 1's members row for group
		// 2 expected to be gone.
		Host.confirm();
		assertTrue(Host.toastShows("已退出群组"));
		assertTrue(Host.server().rows("members").stream().noneMatch(m -> m.get("tagid").equals("2") && m.get("uid").equals("1")));

		// no longer a member, the same button asks to join
		detail.findViewById(R.id.layout_right).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("申请已提交，请等待管理员审核"));
		// The second press is checked through a row in requests, not members, for user 1 and group
		// 2.
		assertTrue(Host.server().rows("requests").stream().anyMatch(r -> r.get("tagid").equals("2") && r.get("uid").equals("1")));
	}

	@Test
	public void videoByAUserWithNoAvatarShowsNoneFromTheRowBefore() {
		Host.logIn("1", "山野骑手");
		// User 3 gets no pic field. The groupvideos row links video id 5 to group 1 with a time
		// the test expects to be the newest, and the test relies on id 5 being the video just
		// inserted.
		Host.server().insert("users", Map.of("id", "3", "username", "13800000003", "nickname", "阿飞"));
		Host.server().insert("videos", Map.of("member_id", "3", "title", "第一次上板", "pic", "img/cover2.png"));
		Host.server().insert("groupvideos", Map.of("tagid", "1", "video_id", "5", "inserttime", "2024-05-10 09:00:00"));
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent().putExtra("tagid", "1")).setup().get();
		ListView list = detail.findViewById(R.id.listView);
		// The adapter is unwrapped from its HeaderViewListAdapter, so positions count videos only
		// and skip the list's header.
		Adapter videos = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Host.waitFor(() -> videos.getCount() == 3));
		View row = videos.getView(1, null, list);
		ImageView avatar = row.findViewById(R.id.icon);
		// Row 1 is drawn first and waits until its avatar has loaded, so the row holds a drawable
		// before it is reused.
		assertTrue(Host.waitFor(() -> avatar.getDrawable() != null));
		// the list recycles that row for 阿飞's video, the newest
		videos.getView(0, row, list);
		// Passing that row as convertView for position 0 reuses it. Since the video's user has no
		// avatar, the image must be cleared rather than keep the old one.
		assertNull(avatar.getDrawable());
	}

	/** Adds groups 小组first to 小组last, each holding video 1, with user 1 a member of each. */
	private static void addGroups(int first, int last) {
		// Ids run from 100 + first to 100 + last, so 1 and 11 give groups 101 to 111, each owned
		// by user 2, holding video 1 and joined by user 1 with grade 0.
		for (int i = first; i <= last; i++) {
			String id = String.valueOf(100 + i);
			Host.server().insert("groups", Map.of("id", id, "tagname", "小组" + i, "pic", "", "owner", "2"));
			Host.server().insert("groupvideos", Map.of("tagid", id, "video_id", "1"));
			Host.server().insert("members", Map.of("tagid", id, "uid", "1", "grade", "0"));
		}
	}

	@Test
	public void groupScreensLoadOnAfterALostPage() throws Exception {
		Host.logIn("1", "山野骑手");
		// Eleven extra groups give the feed and the user's list more rows than a single page
		// holds.
		addGroups(1, 11);
		GroupAllListActivity all = Robolectric.buildActivity(GroupAllListActivity.class).setup().get();
		ListView allRows = all.findViewById(R.id.listVideo);
		GroupListActivity mine = Robolectric.buildActivity(GroupListActivity.class,
				new Intent().putExtra("uid", "1").putExtra("title", "我的群")).setup().get();
		ListView myRows = mine.findViewById(R.id.lv_group_list);
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("tagid", "2")).setup().get();
		ListView videos = detail.findViewById(R.id.listView);
		View pull = detail.findViewById(R.id.rotate_header_list_view_frame);
		// ten groups a page in the feed, eight in the user's own list, each with its loading footer
		assertTrue(Host.waitFor(() -> allRows.getAdapter().getCount() == 11 && myRows.getAdapter().getCount() == 9
				&& videos.getAdapter().getCount() == 3));
		// Position 8 is the loading footer after the eight rows, so clicking it must start no
		// activity.
		myRows.performItemClick(myRows.getAdapter().getView(8, null, myRows), 8, 0);
		assertNull(shadowOf(mine).getNextStartedActivity());

		// The error text is read from the app's resources before the server goes away.
		String error = all.getString(R.string.toast_data_error);
		// the server is away for one page, then back with only its seed data
		Host.tearDown();
		// Each loader runs in turn with the server down: the feed's next page, the own list's next
		// page and the detail's pull. Each must show the data-error toast, and the reset first
		// keeps each toast check to its own run.
		for (Runnable lostPage : new Runnable[] {() -> WatchVideoTest.scrollToEnd(allRows),
				() -> WatchVideoTest.scrollToEnd(myRows), () -> WatchVideoTest.pullToRefresh(pull)}) {
			ShadowToast.reset();
			lostPage.run();
			assertTrue(Host.toastShows(error));
		}
		// the rows already shown stay
		assertEquals(View.VISIBLE, myRows.getVisibility());

		// With the server back holding only seed data, the same 11 groups are added again.
		Host.setUp();
		addGroups(1, 11);
		WatchVideoTest.scrollToEnd(allRows);
		WatchVideoTest.scrollToEnd(myRows);
		WatchVideoTest.pullToRefresh(pull);
		// The larger counts show that each list went on to load the page that failed before, while
		// the detail still shows its three rows.
		assertTrue(Host.waitFor(() -> allRows.getAdapter().getCount() == 14 && myRows.getAdapter().getCount() == 14
				&& videos.getAdapter().getCount() == 3));
	}

	@Test
	public void groupScreensLoadOnAfterAnOfflineScrollOrPull() {
		Host.logIn("1", "山野骑手");
		addGroups(1, 11);
		GroupAllListActivity all = Robolectric.buildActivity(GroupAllListActivity.class).setup().get();
		ListView allRows = all.findViewById(R.id.listVideo);
		GroupListActivity mine = Robolectric.buildActivity(GroupListActivity.class,
				new Intent().putExtra("uid", "1").putExtra("title", "我的群")).setup().get();
		ListView myRows = mine.findViewById(R.id.lv_group_list);
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, new Intent().putExtra("tagid", "2")).setup().get();
		ListView videos = detail.findViewById(R.id.listView);
		View pull = detail.findViewById(R.id.rotate_header_list_view_frame);
		assertTrue(Host.waitFor(() -> allRows.getAdapter().getCount() == 11 && myRows.getAdapter().getCount() == 9
				&& videos.getAdapter().getCount() == 3));

		// Offline is simulated by clearing the active network in the connectivity shadow, and the
		// saved info is put back after the three attempts.
		ConnectivityManager connectivity = (ConnectivityManager) all.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		WatchVideoTest.scrollToEnd(allRows);
		WatchVideoTest.scrollToEnd(myRows);
		WatchVideoTest.pullToRefresh(pull);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Group 112 is added while online so the later pull has a new group to show first.
		addGroups(12, 12);
		// back at the top, each list is pulled down again
		allRows.setSelection(0);
		myRows.setSelection(0);
		// Idling the main looper lets the jump to the top take effect before the pulls.
		shadowOf(Looper.getMainLooper()).idle();
		WatchVideoTest.pullToRefresh(mine.findViewById(R.id.rotate_header_list_view_frame));
		WatchVideoTest.pullToRefresh(pull);
		WatchVideoTest.pullToRefresh(all.findViewById(R.id.rotate_header_list_view_frame));
		// requests are answered in turn, so the feed's new first row comes after the other two answers
		assertTrue(Host.waitFor(() -> "小组12".equals(((TextView) allRows.getAdapter().getView(0, null, allRows)
				.findViewById(R.id.name)).getText().toString()) && videos.getAdapter().getCount() == 3));
		WatchVideoTest.scrollToEnd(allRows);
		WatchVideoTest.scrollToEnd(myRows);
		// After the offline attempts and the pulls, both lists still page on, to 15 rows each.
		assertTrue(Host.waitFor(() -> allRows.getAdapter().getCount() == 15 && myRows.getAdapter().getCount() == 15));
	}
}
