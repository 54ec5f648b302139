/*
 * Drives the search screen and its three "more" screens, for videos, users and groups, against the
 * Host test server. One test searches a keyword matching two added videos plus seeded users and
 * groups, then follows the video list's more button. Another checks that a blank keyword and a
 * no-match keyword both close the progress dialog. The last starts each more screen with the
 * server down, restarts it, and checks that a pull reloads and that a failed next page loads
 * later. The firstRow and more helpers share the waiting and the keyword across tests.
 */
package com.mobile.sns.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.ui.my.MyVideoTest;
import com.mobile.sns.utils.ActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.ReplacementServer;

/** A search finds a video, a user and a group; each "more" screen lists them. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** The text of the first row's TextView with this id, once the list or grid shows it. */
	private static String firstRow(Activity a, int listId, int textId) {
		AbsListView list = a.findViewById(listId);
		// Waits until row 0 exists and its text is non-empty, then reads that text.
		Host.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(textId) != null
				&& ((TextView) list.getChildAt(0).findViewById(textId)).length() > 0);
		return ((TextView) list.getChildAt(0).findViewById(textId)).getText().toString();
	}

	private static Activity more(Class<? extends Activity> screen) {
		// Every more screen gets the same keyword through the SearchContent extra.
		return Robolectric.buildActivity(screen, new Intent().putExtra("SearchContent", "骑")).setup().get();
	}

	@Test
	public void searchFindsVideoUserGroupAndMore() {
		Host.logIn("2", "浪花");
		// Two videos by user 2 whose titles hold the keyword are added with the fields a video row
		// carries.
		for (String t : new String[] {"骑行装备开箱", "骑行补给攻略"}) {
			Host.server().insert("videos", Map.of("member_id", "2", "title", t, "description", "", "pic", "", "hit", "0",
					"create_time", "1715300000", "category_id", "1", "is_free", "1"));
		}
		SearchMianActivity search = Robolectric.buildActivity(SearchMianActivity.class, new Intent()).setup().get();
		ActivityUtil.initScreenData(search); // MainActivity, always open beneath, measured the screen
		((EditText) search.findViewById(R.id.ETsearch)).setText("骑");
		// The search is started from the search button, not from a keyboard action.
		search.findViewById(R.id.layout_search).performClick();

		assertEquals("山野骑手", firstRow(search, R.id.grid_friend, R.id.name));
		assertEquals("周末骑行团", firstRow(search, R.id.grid_group, R.id.name));
		AbsListView videos = search.findViewById(R.id.listSearchVideo);
		// The list is expected to count three entries, and position 2 carries the more button that
		// is clicked below.
		assertTrue(Host.waitFor(() -> videos.getCount() == 3));
		videos.setSelection(2);
		assertTrue(Host.waitFor(() -> videos.getLastVisiblePosition() == 2));
		// The child index is the position minus the first visible one, since only visible rows
		// exist as children.
		videos.getChildAt(2 - videos.getFirstVisiblePosition()).findViewById(R.id.btnMore).performClick();
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchMoreVideoActivity.class.getName(), next.getComponent().getClassName());

		Activity moreVideos = Robolectric.buildActivity(SearchMoreVideoActivity.class, next).setup().get();
		assertTrue(firstRow(moreVideos, R.id.listSearchVideo, R.id.tv_myvideo_videoname).contains("骑"));
		assertEquals("山野骑手", firstRow(more(SearchMoreFriendActivity.class), R.id.gridview, R.id.name));
		assertEquals("周末骑行团", firstRow(more(SearchMoreGroupActivity.class), R.id.gridview, R.id.name));
	}

	/** A blank keyword and one that matches nothing each close the search's progress dialog. */
	@Test
	public void aRefusedOrEmptySearchClosesItsProgress() {
		SearchMianActivity search = Robolectric.buildActivity(SearchMianActivity.class, new Intent()).setup().get();
		ActivityUtil.initScreenData(search);
		// A spaces-only keyword and one with no match must each end with the progress dialog
		// closed.
		for (String keyword : new String[] {"  ", "无此内容"}) {
			((EditText) search.findViewById(R.id.ETsearch)).setText(keyword);
			search.findViewById(R.id.layout_search).performClick();
			assertTrue(keyword, Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		}
		// After the empty search, the empty-result view is shown.
		assertEquals(View.VISIBLE, search.findViewById(R.id.emptyall).getVisibility());
	}

	/** 16 more videos, users and groups that match "骑": two pages of each. */
	private static void twoPages(ReplacementServer s) {
		for (int i = 0; i < 16; i++) {
			s.insert("videos", Map.of("member_id", "2", "title", "骑行 " + i, "create_time", "1715300000", "category_id", "1", "is_free", "1"));
			s.insert("users", Map.of("username", "1390000000" + i, "nickname", "骑友 " + i));
			s.insert("groups", Map.of("tagname", "骑行群 " + i));
		}
	}

	/**
	 * A pull reloads a "more" screen whose first load found no server, and a next page that failed loads on the
	 * next scroll; the video list's footer opens nothing.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void moreScreensReloadAfterAFailedLoad() throws Exception {
		// Each entry holds the screen class, its list or grid id, and the id of the text checked
		// in its first row.
		Object[][] screens = {{SearchMoreVideoActivity.class, R.id.listSearchVideo, R.id.tv_myvideo_videoname},
				{SearchMoreFriendActivity.class, R.id.gridview, R.id.name}, {SearchMoreGroupActivity.class, R.id.gridview, R.id.name}};
		for (Object[] screen : screens) {
			Host.tearDown();
			ShadowToast.reset();
			Activity a = more((Class<? extends Activity>) screen[0]);
			// Built while Host is torn down, the screen's first load fails with the data-error
			// toast.
			assertTrue(Host.toastShows(a.getString(R.string.toast_data_error)));
			Host.setUp();
			twoPages(Host.server());
			PtrFrameLayout frame = a.findViewById(R.id.rotate_header_list_view_frame);
			// Calling the handler directly starts the same reload a pull would.
			ReflectionHelpers.<PtrHandler>getField(frame, "mPtrHandler").onRefreshBegin(frame);
			assertTrue(firstRow(a, (Integer) screen[1], (Integer) screen[2]).contains("骑"));
			AbsListView rows = a.findViewById((Integer) screen[1]);
			int shown = rows.getAdapter().getCount();
			ShadowToast.reset();
			MyVideoTest.nextPageFailsThenLoads(rows, SearchTest::twoPages, s -> Host.waitFor(() -> rows.getAdapter().getCount() > shown));
			if (screen[0] == SearchMoreVideoActivity.class) {
				AbsListView videos = a.findViewById(R.id.listSearchVideo);
				// The last adapter position is the footer, so clicking it must start no activity.
				videos.performItemClick(videos, videos.getAdapter().getCount() - 1, 0);
				assertNull(shadowOf(a).getNextStartedActivity());
			}
		}
	}
}
