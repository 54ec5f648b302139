/*
 * Drives the Home tab inside MainActivity, and the hot group and hot user screens, against the
 * Host test server. The first test checks the recommended list, praise and un-praise against the
 * praises table, filtering by a channel returned from InterestLabel, and the more-groups link. The
 * second stops the server before each hot screen opens, restarts it and fires the pull handler
 * directly. It then checks that a failed next page loads on the next scroll.
 */
package com.mobile.sns.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.ui.InterestLabel;
import com.mobile.sns.ui.my.MyVideoTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.ReplacementServer;

/** The Home tab lists the recommended videos with hot group and user; praise counts and un-praise takes it back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	@Config(qualifiers = "h640dp") // room for the header and the first video row
	public void recommendedRowsAndPraise() {
		Host.logIn("2", "浪花");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeActivity home = (HomeActivity) Host.tab(main, "home");
		ListView list = home.findViewById(R.id.listVideo);
		// The list count is one more than the seeded videos, because row 0 is the search and hot
		// section and the video rows follow it.
		int videos = Host.server().rows("videos").size();
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == videos + 1 && list.getChildCount() > 1));
		View row = list.getChildAt(1);
		assertEquals("滑板街头小技巧", ((TextView) row.findViewById(R.id.tv)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0); // the search and hot section above the videos
		// Row 0 is not a video, so its click must start nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(Host.waitFor(() -> "浪人俱乐部".equals(((TextView) home.findViewById(R.id.tv_group_name)).getText().toString())
				&& "山野骑手".equals(((TextView) home.findViewById(R.id.tv_user_name)).getText().toString())));

		// Praise and un-praise each go to the server, so the shown count and the praises table
		// must move together from 0 to 1 and back.
		row.findViewById(R.id.praiseIV).performClick();
		TextView count = row.findViewById(R.id.zanNum);
		assertTrue(Host.waitFor(() -> "1".equals(count.getText().toString())));
		assertEquals(1, Host.server().rows("praises").size());
		row.findViewById(R.id.praiseIV).performClick();
		assertTrue(Host.waitFor(() -> "0".equals(count.getText().toString())));
		assertEquals(0, Host.server().rows("praises").size());

		home.findViewById(R.id.pindao).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(InterestLabel.class.getName(), pick.getComponent().getClassName());
		// The picker's result comes back with result code 1 and channel 2, after which the list is
		// expected to hold two rows, the header among them.
		shadowOf(home).receiveResult(pick, 1, new Intent().putExtra("interest_id", "2").putExtra("interest_name", "冲浪"));
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("冲浪", ((TextView) home.findViewById(R.id.tv_interest_name)).getText().toString());

		home.findViewById(R.id.tv_more_group).performClick();
		// The hot groups screen is built from the intent the more link started.
		Activity groups = Robolectric.buildActivity(HotGroupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AbsListView grid = groups.findViewById(R.id.gridview);
		assertTrue(Host.waitFor(() -> grid.getChildCount() > 0));
		assertEquals("浪人俱乐部", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
	}

	/** 15 more groups and users: 17 of each, a page of 16 and then 1. */
	private static void twoPages(ReplacementServer s) {
		for (int i = 0; i < 15; i++) {
			s.insert("groups", Map.of("tagname", "骑行群 " + i));
			s.insert("users", Map.of("username", "1390000000" + i, "nickname", "车友 " + i));
		}
	}

	/** A pull reloads a "more" screen whose first load found no server; a next page that failed loads on the next scroll. */
	@Test
	public void hotScreensReloadAfterAFailedLoad() throws Exception {
		Host.logIn("2", "浪花");
		for (Class<? extends Activity> screen : new Class[] {HotGroupActivity.class, HotUserActivity.class}) {
			// Host is torn down before each screen is built, so the screen's first load fails and
			// shows the data-error toast.
			Host.tearDown();
			ShadowToast.reset();
			Activity a = Robolectric.buildActivity(screen).setup().get();
			assertTrue(Host.toastShows(a.getString(R.string.toast_data_error)));
			Host.setUp();
			twoPages(Host.server());
			PtrFrameLayout frame = a.findViewById(R.id.rotate_header_list_view_frame);
			// The pull is started by calling the frame's private handler through reflection, in
			// place of a swipe.
			ReflectionHelpers.<PtrHandler>getField(frame, "mPtrHandler").onRefreshBegin(frame);
			AbsListView grid = a.findViewById(R.id.gridview);
			// The class name is the assertion message, so a failure names which of the two screens
			// it came from.
			assertTrue(screen.getName(), Host.waitFor(() -> grid.getChildAt(0).findViewById(R.id.name) != null
					&& ((TextView) grid.getChildAt(0).findViewById(R.id.name)).length() > 0));
			int shown = grid.getAdapter().getCount();
			ShadowToast.reset();
			// The rows now shown are counted first, and the shared helper is handed this screen's
			// seeding and a check that the count has grown.
			MyVideoTest.nextPageFailsThenLoads(grid, HomeTest::twoPages, s -> Host.waitFor(() -> grid.getAdapter().getCount() > shown));
		}
	}
}
