/*
 * Tests the user's own video list and holds helpers that the other screen tests import. rows and
 * rowText read rows through the adapter, and videos seeds the server. scrollToEnd and
 * nextPageFailsThenLoads drive the paging path: a page fetched while the server is down fails,
 * then is fetched on the next scroll from a newly started server. The main test goes from the list
 * to the edit screen, then to the group and equipment pickers, whose results are handed back by
 * hand, and ends with a delete in edit mode.
 */
package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.common.Constants;
import com.mobile.sns.jsonbean.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** The rows the list shows, footer left out. */
	static int rows(ListView list) {
		// A list with no adapter yet counts as empty; footer views are subtracted so callers
		// compare against data rows only.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The list's row at this position, as its adapter makes it (the list may be scrolled anywhere). */
	/** Hands a finished picker's result back to the editor that started it, as the host does. */
	private static void handBack(Activity editor, Activity picker) {
		// The editor and picker were built separately, so the picker's result code and intent are
		// delivered to the editor by hand, paired with the request intent the editor started; the
		// picker must already be finishing.
		assertTrue(picker.isFinishing());
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static View row(ListView list, int position) {
		// Builds a new view from the adapter instead of reading a child, so rows outside the
		// laid-out area can be checked too.
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	/** Lets the list come to rest at its end, as a fling to the bottom does, and runs what its screen posts then. */
	static void scrollToEnd(AbsListView list) {
		// Reads the listener that the screen set, through AbsListView's private mOnScrollListener
		// field, since the list offers no getter for it.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		int n = list.getAdapter().getCount();
		// First visible 0, with visible and total both n, tells the listener that every item,
		// footer included, is on screen. For example, 7 rows plus a footer give onScroll(list, 0,
		// 8, 8).
		listener.onScroll(list, 0, n, n);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 600 ms of main-looper time lets the delayed work the screen posts run before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Scrolls to the list's end while the server is down, so that its next page fails; then, with a
	 * fresh server holding what fill puts in, scrolls to the end again and checks that loaded holds.
	 */
	public static void nextPageFailsThenLoads(AbsListView list, Consumer<ReplacementServer> fill,
			Predicate<ReplacementServer> loaded) throws IOException {
		// Stopping the host's server makes the next page request fail, and the screen must then
		// show the data-error toast.
		Host.server().stop();
		scrollToEnd(list);
		assertTrue(Host.toastShows(list.getContext().getString(R.string.toast_data_error)));
		// The new server listens on the port of the app's SERVER_URL, so the app's requests reach
		// it unchanged.
		ReplacementServer again = ReplacementServer.start(URI.create(Constants.SERVER_URL).getPort());
		// The server is stopped in finally, so a failing assertion does not leave it holding the
		// port.
		try {
			fill.accept(again);
			scrollToEnd(list);
			assertTrue(loaded.test(again));
		} finally {
			again.stop();
		}
	}

	/** The same for a list of videos, whose row at last then shows video 1. */
	static void nextPageFailsThenLoads(ListView list, Consumer<ReplacementServer> fill, int last) throws IOException {
		// With last 7, for example, the check waits for 8 rows and expects row 7 to carry video
		// 1's title.
		nextPageFailsThenLoads(list, fill, s -> Host.waitFor(() -> rows(list) == last + 1)
				&& "山路骑行第一视角".equals(rowText(list, last, R.id.tv_myvideo_videoname)));
	}

	/** Puts n more videos of this uploader, with this shop item, on the server. */
	static void videos(ReplacementServer server, int n, String uid, String item) {
		for (int i = 0; i < n; i++) {
			// Every seeded video gets the same create_time and a numbered title; item is a shop
			// item id, or empty for none.
			server.insert("videos", Map.of("member_id", uid, "title", "练习 " + i, "create_time", "1715200000", "items", item));
		}
	}

	@Test
	public void listsTheUsersUploadsOpensOneToEditAndDeletesOne() {
		MyVideo screen = Robolectric.setupActivity(MyVideo.class);
		ListView list = screen.findViewById(R.id.lv_my_video_list);
		// User 1 starts with two uploads on the server.
		assertTrue(Host.waitFor(() -> rows(list) == 2));
		assertEquals("雪山登顶全记录", rowText(list, 0, R.id.tv_myvideo_videoname));
		assertEquals("山路骑行第一视角", rowText(list, 1, R.id.tv_myvideo_videoname));

		screen.findViewById(R.id.iv_edit_video).performClick();
		// iv_edit_video switches the rows to edit mode, which shows each row's edit button; row 1
		// is the one edited.
		row(list, 1).findViewById(R.id.btn_my_video_item_edit).performClick();
		Intent edit = Host.startedFrom(screen);
		assertEquals(MyVidoe_EditVideo.class.getName(), edit.getComponent().getClassName());
		MyVidoe_EditVideo editor = Robolectric.buildActivity(MyVidoe_EditVideo.class, edit).setup().get();
		EditText title = editor.findViewById(R.id.et_channel_title);
		assertTrue(Host.waitFor(() -> "山路骑行第一视角".equals(title.getText().toString())));
		GridView groups = editor.findViewById(R.id.gv_group_editor);
		assertEquals("周末骑行团", ((VideoInfo.VideoDetail.ViewGroupInfo) groups.getAdapter().getItem(0)).tagname);
		GridView equipment = editor.findViewById(R.id.gv_equipment_editor);
		assertEquals("运动相机 X1", ((VideoInfo.VideoDetail.ViewEimgs) equipment.getAdapter().getItem(0)).title);

		// A click on the group grid opens the picker for result; peek leaves the request queued,
		// so handBack can take it afterwards.
		groups.performItemClick(null, 0, 0);
		MyEditVideoGroup groupPicker = Robolectric.buildActivity(MyEditVideoGroup.class,
				shadowOf(editor).peekNextStartedActivityForResult().intent).setup().get();
		GridView choices = groupPicker.findViewById(R.id.gv_editvideo_group);
		assertTrue(Host.waitFor(() -> choices.getAdapter().getCount() == 2));
		// Selects the second of the two groups; after confirming, the editor's grid holds only
		// that group.
		choices.getAdapter().getView(1, null, choices).findViewById(R.id.iv_editvideo_group_item_select).performClick();
		groupPicker.findViewById(R.id.layout_right).performClick();
		handBack(editor, groupPicker);
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals("浪人俱乐部", ((VideoInfo.VideoDetail.ViewGroupInfo) groups.getAdapter().getItem(0)).tagname);

		// Two equipment rows, of which only the first belongs to user 1, so the picker lists one
		// row.
		Host.server().insert("equipment", Map.of("uid", "1", "equipmentname", "运动相机", "pic", "img/group1.png", "url", "", "ismall", "0"));
		Host.server().insert("equipment", Map.of("uid", "2", "equipmentname", "冲浪板", "pic", "", "url", "", "ismall", "0"));
		equipment.performItemClick(null, 0, 0);
		MyVideoEditVideoEquipment equipmentPicker = Robolectric.buildActivity(MyVideoEditVideoEquipment.class,
				shadowOf(editor).peekNextStartedActivityForResult().intent).setup().get();
		ListView own = equipmentPicker.findViewById(R.id.lv_editvideo_equipment);
		assertTrue(Host.waitFor(() -> rows(own) == 1));
		assertEquals("运动相机", rowText(own, 0, R.id.tv_editvideo_equipent_item_content));
		row(own, 0).findViewById(R.id.iv_editvideo_equipment_item_select).performClick();
		equipmentPicker.findViewById(R.id.layout_right).performClick();
		handBack(editor, equipmentPicker);
		assertEquals("运动相机", ((VideoInfo.VideoDetail.ViewEimgs) equipment.getAdapter().getItem(0)).title);

		screen.findViewById(R.id.layout_right).performClick();
		View first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rtl_my_video_item_delete).getVisibility());
		// Deletes the first row; the checks below expect video id 3 gone from the server and video
		// 1 left in the list.
		first.findViewById(R.id.iv_my_video_item_delete).performClick();
		Host.confirm();
		assertTrue(Host.waitFor(() -> rows(list) == 1));
		assertEquals("山路骑行第一视角", rowText(list, 0, R.id.tv_myvideo_videoname));
		assertTrue(Host.server().rows("videos").stream().noneMatch(v -> "3".equals(v.get("id"))));
		// A second click on layout_right leaves edit mode, which brings back the edit-video
		// button.
		screen.findViewById(R.id.layout_right).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_edit_video).getVisibility());
	}

	@Test
	public void aNextPageThatFailedLoadsOnTheNextScroll() throws Exception {
		// Six more uploads on top of the two make 8: the first page shows 7, and video 1 is left
		// for the next page.
		videos(Host.server(), 6, "1", "");
		MyVideo screen = Robolectric.setupActivity(MyVideo.class);
		ListView list = screen.findViewById(R.id.lv_my_video_list);
		assertTrue(Host.waitFor(() -> rows(list) == 7));
		nextPageFailsThenLoads(list, s -> videos(s, 6, "1", ""), 7);
	}
}
