/*
 * Tests the feed screen of user 1. Following user 2 fills the feed with that user's videos, and
 * the play button starts the player for result with the video id. Deleting an entry in edit mode
 * writes a feedhidden row for that video, and a failed next page loads on a later scroll.
 */
package com.mobile.sns.ui.my;

import static com.mobile.sns.ui.my.MyVideoTest.nextPageFailsThenLoads;
import static com.mobile.sns.ui.my.MyVideoTest.row;
import static com.mobile.sns.ui.my.MyVideoTest.rowText;
import static com.mobile.sns.ui.my.MyVideoTest.rows;
import static com.mobile.sns.ui.my.MyVideoTest.videos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.ui.find.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyDynamicTest {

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
	public void listsTheFeedAndDeletesAnEntry() {
		// Following user 2 is what puts that user's four videos into user 1's feed.
		Host.server().insert("follows", Map.of("uid", "1", "beuid", "2"));
		MyDynamic screen = Robolectric.setupActivity(MyDynamic.class);
		ListView list = screen.findViewById(R.id.lv_dynamic);
		assertTrue(Host.waitFor(() -> rows(list) == 4));
		assertEquals("滑板街头小技巧", rowText(list, 0, R.id.tv_myvideo_videoname));
		assertEquals("浪花", rowText(list, 0, R.id.tv_my_video_dynamic_name));
		row(list, 0).findViewById(R.id.iv_my_video_dynamic_player).performClick();
		Intent play = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		// The first row is video 4, the same entry that the delete below hides.
		assertEquals("4", play.getStringExtra(VideoExtraInfo.VIDEO_ID));

		screen.findViewById(R.id.layout_right).performClick();
		View first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rtl_my_video_item_delete).getVisibility());
		first.findViewById(R.id.iv_my_video_dynamic_item_delete).performClick();
		Host.confirm();
		assertTrue(Host.waitFor(() -> rows(list) == 3));
		assertEquals("雪山登顶全记录", rowText(list, 0, R.id.tv_myvideo_videoname));
		// Deleting a feed entry records the video id in feedhidden, and the next entry moves up to
		// position 0.
		assertEquals("4", Host.server().rows("feedhidden").get(0).get("video_id"));
	}

	@Test
	public void aNextPageThatFailedLoadsOnTheNextScroll() throws Exception {
		// Nine videos of user 1 on top of the starting data give 11 feed entries. The first page
		// shows 10, and the helper waits for 11 rows with video 1 at row 10.
		videos(Host.server(), 9, "1", "");
		MyDynamic screen = Robolectric.setupActivity(MyDynamic.class);
		ListView list = screen.findViewById(R.id.lv_dynamic);
		assertTrue(Host.waitFor(() -> rows(list) == 10));
		nextPageFailsThenLoads(list, s -> videos(s, 9, "1", ""), 10);
	}
}
