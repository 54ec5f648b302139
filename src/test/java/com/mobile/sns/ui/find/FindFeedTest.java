/*
 * Checks the Find feed screen against seeded feed rows. The latest issue loads with three rows.
 * The left and right buttons step between issues and show a toast at either end. Praising a row
 * updates the item, its rebound view and the praises table. It also checks that a link row shows a
 * toast without starting an activity, and that a reused row view for an item with no picture drops
 * the picture of its previous item. Every test logs in user 2 before building FindMainActivity.
 */
package com.mobile.sns.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.adapter.FindListAdapter;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Find feed, issue by issue, and praise from a row. */
@RunWith(RobolectricTestRunner.class)
public class FindFeedTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("2", "浪花");
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void pagesByIssueAndPraises() {
		FindMainActivity find = Robolectric.buildActivity(FindMainActivity.class).setup().get();
		ListView list = find.findViewById(R.id.listview);
		TextView time = find.findViewById(R.id.time);
		FindListAdapter rows = (FindListAdapter) list.getAdapter();
		// Waiting on the header text keeps the row count from being read before the issue's data
		// has arrived.
		assertTrue(Host.waitFor(() -> "2024-05-09".equals(time.getText().toString())));
		assertEquals(3, rows.getCount());

		find.findViewById(R.id.goLeft).performClick();
		assertTrue(Host.waitFor(() -> "2024-05-07".equals(time.getText().toString())));
		assertEquals("冲浪入门三步", rows.getItem(0).title);
		// A second step left from the older issue has nowhere to go and only shows a toast. A step
		// right from the latest issue does the same.
		find.findViewById(R.id.goLeft).performClick();
		assertTrue(Host.toastShows("已到最后"));
		find.findViewById(R.id.goRight).performClick();
		assertTrue(Host.waitFor(() -> "2024-05-09".equals(time.getText().toString())));
		find.findViewById(R.id.goRight).performClick();
		assertTrue(Host.toastShows("已到最前"));

		// getView with null builds a new row. Passing that row back after the praise rebinds the
		// same view, so its count text reflects the updated item.
		View row = rows.getView(2, null, list);
		row.findViewById(R.id.layoutPraise).performClick();
		assertTrue(Host.waitFor(() -> "1".equals(rows.getItem(2).ispraise)));
		row = rows.getView(2, row, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.zanNum)).getText().toString());
		assertEquals("3", Host.server().rows("praises").get(0).get("video_id"));
	}

	@Test
	public void linkRowOpensTheShopNotThePlayer() {
		FindMainActivity find = Robolectric.buildActivity(FindMainActivity.class).setup().get();
		ListView list = find.findViewById(R.id.listview);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));
		// Position 1 of the latest issue is a link row. With the shop app absent, the click only
		// shows a toast and no activity is started.
		list.performItemClick(null, 1, 0);
		assertTrue(Host.toastShows("没有安装V播商城！"));
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void rowWithNoPictureShowsNoneFromTheRowBefore() {
		// A type 2 row in issue 0 with no picture field becomes the fourth row, and waitFor then
		// expects a count of 4.
		Host.server().insert("finds", Map.of("issue", "0", "times", "2024-05-09", "type", "2", "title", "活动预告"));
		FindMainActivity find = Robolectric.buildActivity(FindMainActivity.class).setup().get();
		ListView list = find.findViewById(R.id.listview);
		FindListAdapter rows = (FindListAdapter) list.getAdapter();
		assertTrue(Host.waitFor(() -> rows.getCount() == 4));
		View row = rows.getView(1, null, list);
		ImageView picture = row.findViewById(R.id.resBg);
		assertTrue(Host.waitFor(() -> picture.getDrawable() != null));
		// the list recycles that row for the new item
		rows.getView(3, row, list);
		// The drawable loaded for row 1 must be cleared when the view is rebound, or the item
		// without a picture would show it.
		assertNull(picture.getDrawable());
	}
}
