/*
 * Checks the favourites screen of user 1. A favourite's row shows the video title and uploader,
 * and edit mode deletes it on the server and leaves the empty view. A failed next page loads on a
 * later scroll, through MyVideoTest's shared paging helper.
 */
package com.mobile.sns.ui.my;

import static com.mobile.sns.ui.my.MyVideoTest.nextPageFailsThenLoads;
import static com.mobile.sns.ui.my.MyVideoTest.row;
import static com.mobile.sns.ui.my.MyVideoTest.rowText;
import static com.mobile.sns.ui.my.MyVideoTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mobile.sns.Host;
import com.mobile.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void listsAFavouriteAndRemovesIt() {
		// One favourite of video 2 for user 1, so the list has exactly one row.
		Host.server().insert("favorites", Map.of("uid", "1", "video_id", "2"));
		MyCollect screen = Robolectric.setupActivity(MyCollect.class);
		ListView list = screen.findViewById(R.id.lv_my_video_collect);
		assertTrue(Host.waitFor(() -> rows(list) == 1));
		assertEquals("冲浪入门三步", rowText(list, 0, R.id.tv_myvideo_videoname));
		assertEquals("浪花", rowText(list, 0, R.id.tv_my_video_collect_name));

		screen.findViewById(R.id.layout_right).performClick();
		View first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rtl_my_video_item_delete).getVisibility());
		first.findViewById(R.id.iv_my_video_collect_item_delete).performClick();
		Host.confirm();
		// Checks the removal on the server as well as on screen; rows(list) then reads zero once
		// the adapter is empty.
		assertTrue(Host.waitFor(() -> Host.server().rows("favorites").isEmpty()));
		assertTrue(Host.waitFor(() -> screen.findViewById(R.id.tv_video_empty).getVisibility() == View.VISIBLE));
		assertEquals(0, rows(list));
	}

	/** Eight favourites of the four videos, the first of video 1. */
	private static void favourites(ReplacementServer server) {
		// i % 4 + 1 gives the video ids 1, 2, 3, 4, 1, 2, 3, 4. The fresh server gets the same
		// eight, so the row after the first seven again names video 1.
		for (int i = 0; i < 8; i++) {
			server.insert("favorites", Map.of("uid", "1", "video_id", String.valueOf(i % 4 + 1)));
		}
	}

	@Test
	public void aNextPageThatFailedLoadsOnTheNextScroll() throws Exception {
		favourites(Host.server());
		MyCollect screen = Robolectric.setupActivity(MyCollect.class);
		ListView list = screen.findViewById(R.id.lv_my_video_collect);
		// Eight favourites fill a first page of 7, leaving one row for the next page.
		assertTrue(Host.waitFor(() -> rows(list) == 7));
		nextPageFailsThenLoads(list, MyCollectTest::favourites, 7);
	}
}
