/*
 * Tests the video screen opened from the Find feed: details, following, praise, favourite,
 * commenting, reporting, link sharing, play and pause with watch time sent on pause, comment
 * paging after a failed page, comment loading while the network drops and returns, refusal of an
 * empty comment, resuming at a stored second and seeking, and the equipment strip's pages. setUp
 * logs in user 1 and resets VideoPlayActivity's static isPrise and isShouCang flags. openFindVideo
 * opens a feed row the way the feed does. scrollToEnd, pullToRefresh and controller() drive the
 * comment list and the player the way gestures would. Time moves only on the main looper's virtual
 * clock.
 */
package com.mobile.sns.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.video.venvy.param.JjVideoView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.common.Constants;
import com.mobile.sns.ui.ReportActivity;
import com.mobile.sns.ui.ShareActivity;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.DmeoMediaContoller;
import com.mobile.sns.view.MyHorizontalScroll;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Watch a video opened from the Find feed, on the replacement server and the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
		// The flags are static, so without this reset a praise or favourite from an earlier test
		// would already read true.
		VideoPlayActivity.isPrise = false;
		VideoPlayActivity.isShouCang = false;
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** Opens a row of the Find feed's latest issue (0: video 4 by 浪花, 2: video 3 by 山野骑手, paid) as FindMainActivity does. */
	public static ActivityController<VideoPlayActivity> openFindVideo(int row) {
		FindMainActivity find = Robolectric.buildActivity(FindMainActivity.class).setup().get();
		ActivityUtil.initScreenData(find); // MainActivity, always open beneath, measured the screen
		ListView list = find.findViewById(R.id.listview);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() > 0));
		// performItemClick with a null view and id 0 calls the list's item listener for that
		// position. The feed starts the player for a result, so the intent is taken from
		// getNextStartedActivityForResult.
		list.performItemClick(null, row, 0);
		Intent intent = shadowOf(find).getNextStartedActivityForResult().intent;
		// The controller is returned instead of the activity so a test can step its lifecycle
		// later, as the first test does with pause().
		return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
	}

	@Test
	public void watchCommentPraiseFavouriteFollowAndReport() {
		ActivityController<VideoPlayActivity> screen = openFindVideo(0);
		VideoPlayActivity play = screen.get();
		TextView name = play.findViewById(R.id.name);
		// Waiting for the uploader's name keeps the clicks below from running before the video
		// details are shown.
		assertTrue(Host.waitFor(() -> "浪花".equals(name.getText().toString())));
		assertEquals("豚跳和转板", ((TextView) play.findViewById(R.id.introduction)).getText().toString());

		play.findViewById(R.id.tv_guanzhu).performClick();
		assertTrue(Host.waitFor(() -> Host.server().rows("follows").size() == 1));
		play.findViewById(R.id.btnZan).performClick();
		// Each action is checked twice: as a row on the server and as the static flag the screen
		// keeps for it.
		assertTrue(Host.waitFor(() -> Host.server().rows("praises").size() == 1 && VideoPlayActivity.isPrise));
		play.findViewById(R.id.btnHeart).performClick();
		assertTrue(Host.waitFor(() -> Host.server().rows("favorites").size() == 1 && VideoPlayActivity.isShouCang));

		EditText input = play.findViewById(R.id.input);
		input.setText("好视频");
		// Sending through onEditorAction with IME_ACTION_SEND takes the same path as the
		// keyboard's send key. The title then shows the comment count in full-width brackets, here
		// 1.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		TextView count = play.findViewById(R.id.tv_title);
		assertTrue(Host.waitFor(() -> "（1）".equals(count.getText().toString())));
		ListView comments = play.findViewById(R.id.listView);
		// Row 0 is built straight from the adapter, so the check does not depend on the list
		// having been laid out.
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("好视频", ((TextView) row.findViewById(R.id.msg)).getText().toString());

		play.findViewById(R.id.report).performClick();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
				shadowOf(play).getNextStartedActivity()).setup().get();
		GridView reasons = report.findViewById(R.id.gv_report_detail);
		assertTrue(Host.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4));
		// Clicks the text view inside the second of the four reason cells, then submits. The
		// screen finishes once the report is sent.
		reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.tv_report_grid_text).performClick();
		report.findViewById(R.id.btnCreat).performClick();
		assertTrue(Host.waitFor(report::isFinishing));
		assertEquals("2", Host.server().rows("reports").get(0).get("itemid"));

		play.findViewById(R.id.btnShare).performClick();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
		share.findViewById(R.id.share_lianjie).performClick();
		assertTrue(Host.toastShows("链接已复制"));
		ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link must contain /id/4/, the id of the video opened from row 0.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("/id/4/"));

		play.findViewById(R.id.btnPlay).performClick();
		JjVideoView video = play.findViewById(R.id.video);
		assertTrue(Host.waitFor(video::isPlaying));
		// Seven seconds of virtual time pass while playing. Pausing the activity afterwards sends
		// the watch time, which the server stores as 7.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		play.findViewById(R.id.sdk_media_controller_play_pause).performClick();
		assertFalse(video.isPlaying());
		screen.pause();
		assertTrue(Host.waitFor(() -> Host.server().rows("watchtimes").size() == 1));
		assertEquals("7", Host.server().rows("watchtimes").get(0).get("seconds"));
	}

	/** Scrolls the list to its last row, as a fling to the bottom ends. */
	public static void scrollToEnd(AbsListView list) {
		// Calls the list's own scroll listener directly. The last visible row equals the total,
		// for example onScroll(list, 0, 11, 11) for 11 rows, and this is followed by an idle
		// state. Half a second of idling then lets the next-page request start.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		int rows = list.getAdapter().getCount();
		scroll.onScroll(list, 0, rows, rows);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void addComments(int n) {
		// Adds n comments on video 4 by user 2, all with the same creation time.
		for (int i = 1; i <= n; i++) {
			Host.server().insert("comments", Map.of("video_id", "4", "uid", "2", "content", "评论" + i, "createtime", "2024-03-01 10:00:00"));
		}
	}

	@Test
	public void commentPagesGoOnAfterALostPage() throws Exception {
		// With 11 comments the first load gives the adapter 11 rows, and position 10 is the
		// footer. After the server returns with the same 11 comments, the retried page adds one
		// row, making 12.
		addComments(11);
		VideoPlayActivity play = openFindVideo(0).get();
		ListView comments = play.findViewById(R.id.listView);
		assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 11));
		// the footer row holds no comment
		assertTrue(comments.getOnItemLongClickListener().onItemLongClick(comments, null, 10, 0));

		// Fragment 1 holds the comment page, and its tv_empty view shows the load state and
		// messages.
		TextView tip = play.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tv_empty);
		// the server is away for one page, then back with only its seed data
		Host.tearDown();
		// Host.tearDown() has taken the server away, so this next-page request fails and the tip
		// shows the no-data message.
		scrollToEnd(comments);
		assertTrue(Host.waitFor(() -> tip.getText().toString().startsWith("未获取到数据")));
		// Host.setUp() brings the server back with only its seed rows, so the 11 comments are
		// added again before the lost page is asked for a second time.
		Host.setUp();
		addComments(11);
		scrollToEnd(comments);
		assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 12));
	}

	/** Pulls the list's frame down well past the refresh point and lets go. */
	public static void pullToRefresh(View frame) {
		// All events share one down time. The pointer moves from y 0 to 40 and then to 1000 before
		// release. Two seconds of virtual time let the refresh animation and its request run.
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 40, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 1000, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void commentsStayUsableAfterTappingAndScrollingOffline() {
		VideoPlayActivity play = openFindVideo(0).get();
		View page = play.getSupportFragmentManager().getFragments().get(1).getView();
		TextView tip = page.findViewById(R.id.tv_empty);
		assertTrue(Host.waitFor(() -> tip.getText().toString().startsWith("赠人玫瑰")));
		ConnectivityManager connectivity = (ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager net = shadowOf(connectivity);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, a tap on the tip must not leave a loading dialog showing, and
		// the tip must stay visible.
		net.setActiveNetworkInfo(null);
		tip.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, tip.getVisibility());

		// With the network back and 11 comments added, a tap on the tip loads them.
		net.setActiveNetworkInfo(online);
		addComments(11);
		tip.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView comments = page.findViewById(R.id.listView);
		assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 11));
		// The scroll to the end happens offline. The network is then restored, one more comment is
		// added, and a pull from the top must still reload the list to a count of 12.
		net.setActiveNetworkInfo(null);
		scrollToEnd(comments);
		net.setActiveNetworkInfo(online);
		addComments(1);
		// setSelection(0) followed by an idle puts the list at its first row before the pull
		// starts.
		comments.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pullToRefresh(page.findViewById(R.id.rotate_header_list_view_frame));
		TextView count = page.findViewById(R.id.tv_title);
		assertTrue(Host.waitFor(() -> "（12）".equals(count.getText().toString())));
	}

	@Test
	public void emptyCommentIsNotSent() {
		VideoPlayActivity play = openFindVideo(0).get();
		EditText input = play.findViewById(R.id.input);
		// Sending with nothing typed must show a toast and add no row to comments.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(Host.toastShows("请填写评论内容！"));
		assertTrue(Host.server().rows("comments").isEmpty());
	}

	@Test
	public void playResumesAtTheStoredSecondAndSeeksFromTheBar() {
		// Stores a position of 95 seconds for user 1 on video 4. The 480 media file is given a
		// length of 600000 ms, so the seek bar can map progress to time.
		Host.server().insert("watchtimes", Map.of("uid", "1", "video_id", "4", "seconds", "95"));
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Constants.SERVER_URL + "media/v4-480.mp4",
				new HashMap<String, String>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
		VideoPlayActivity play = openFindVideo(0).get();
		JjVideoView video = play.findViewById(R.id.video);
		View playButton = play.findViewById(R.id.btnPlay);
		assertTrue(Host.waitFor(() -> playButton.getVisibility() == View.VISIBLE));
		playButton.performClick();
		assertTrue(Host.waitFor(video::isPlaying));
		// Playback must start at the stored second, 95.
		assertEquals(95, video.getCurrentPosition() / 1000);

		SeekBar bar = play.findViewById(R.id.sdk_media_controller_seek);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// Progress 500 gives 300000 ms, half of 600000, so the bar runs from 0 to 1000 over the
		// whole length.
		bar.setProgress(500);
		drag.onStopTrackingTouch(bar);
		assertEquals(300000, video.getCurrentPosition());

		// a forward slide within the last ten seconds stays there; a headset key press pauses once
		drag.onStartTrackingTouch(bar);
		// Progress 992 gives 992 × 600 = 595200 ms, about 595 s, within the last ten seconds. The
		// horizontal swipe from x 100 to 400 over 80 ms must then leave the position at 595 s.
		bar.setProgress(992);
		drag.onStopTrackingTouch(bar);
		DmeoMediaContoller controller = controller(play);
		long t = SystemClock.uptimeMillis();
		controller.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 3; i++) {
			controller.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 100 * i, 300, 0));
		}
		controller.onTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 400, 300, 0));
		assertEquals(595, video.getCurrentPosition() / 1000);
		// A down and an up of the headset hook make a single press, and playback must be paused
		// afterwards.
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		assertFalse(video.isPlaying());
	}

	/** The player's controller, found from its play button. */
	private static DmeoMediaContoller controller(VideoPlayActivity play) {
		View v = play.findViewById(R.id.sdk_media_controller_play_pause);
		// Climbs from the play/pause button through its parents until it reaches the
		// DmeoMediaContoller that holds it.
		while (!(v instanceof DmeoMediaContoller)) {
			v = (View) v.getParent();
		}
		return (DmeoMediaContoller) v;
	}

	@Test
	public void tapOnTheEquipmentRowKeepsItsPage() {
		// a video with six pieces of equipment, two pages of three, as the fourth row of the feed
		Host.server().insert("videos", Map.of("member_id", "2", "title", "六件装备", "pic", "img/cover4.png",
				"bq", "media/v4-480.mp4", "is_free", "1", "items", "101,102,103,104,101,102"));
		// The finds row links video 5 into issue 0, and openFindVideo(3) opens it from the feed.
		Host.server().insert("finds", Map.of("issue", "0", "times", "2024-05-09", "type", "1", "video_id", "5"));
		VideoPlayActivity play = openFindVideo(3).get();
		MyHorizontalScroll pager = play.findViewById(R.id.scrollView);
		// Six item ids at three per page give two pages. Repeated ids still count as separate
		// cards.
		assertTrue(Host.waitFor(() -> pager.getPageCount() == 2));
		// the next measure, once the cards are laid out, takes the pages' start positions
		pager.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// goRight moves forward one page, from 0 to 1.
		play.findViewById(R.id.goRight).performClick();
		assertEquals(1, pager.getCurrentPage());

		// a slide to the right goes back a page; a tap further left then leaves it there
		long t = SystemClock.uptimeMillis();
		// A move at x 100 followed by a release at x 400 50 ms later is a slide to the right and
		// returns to page 0. The later down and up at the same point, x 10, form a tap and must
		// not change the page.
		pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10, 0));
		pager.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 10, 0));
		assertEquals(0, pager.getCurrentPage());
		pager.onTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.onTouchEvent(MotionEvent.obtain(t + 500, t + 550, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(0, pager.getCurrentPage());
	}
}
