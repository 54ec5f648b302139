/*
 * End-to-end Robolectric tests of the personal page, the fans list (FansActivity) and the
 * following list (AttentionFriends), with user 3 inserted and logged in before each test and user
 * 1 already on the Host server. Tests drive real activities with clicks and synthetic touch drags,
 * wait on the server replies through Host.waitFor, and read results from views and from the
 * server's tables. Activities the app starts are not launched by Robolectric; each test pops the
 * started Intent and builds the next activity from it by hand. The static helpers turn raw
 * scrolling and dialog checks into single calls; pull is also visible to other tests in the
 * package.
 */
package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.ui.group.GroupMembersActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** Open 山野骑手's page from a group's members, follow him, find each other in the lists, unfollow. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		// User 3 is stored before logIn so the account exists on the server when the session for
		// it is set up.
		Host.server().insert("users", Map.of("id", "3", "username", "13800000003", "nickname", "阿飞"));
		Host.logIn("3", "阿飞");
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void followAndUnfollowSomeone() {
		// a non-member sees group 1's members (grade "" as GroupDetailActivity passes it)
		Intent members = new Intent().putExtra("list", new ArrayList<>()).putExtra("tagid", "1").putExtra("grade", "");
		GroupMembersActivity group = Robolectric.buildActivity(GroupMembersActivity.class, members).setup().get();
		GridView grid = group.findViewById(R.id.grid_friend);
		assertTrue(Host.waitFor(() -> grid.getChildCount() > 0));
		// Position 0 of the member grid is user 1, as the uid extra checked next shows.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent page = shadowOf(group).getNextStartedActivity();
		assertEquals("1", page.getStringExtra("uid"));

		PersonalCenter person = Robolectric.buildActivity(PersonalCenter.class, page).setup().get();
		assertTrue(Host.waitFor(() -> "山野骑手".equals(text(person, R.id.tv_person_name))));
		person.findViewById(R.id.layout_right).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("关注成功"));
		// The follow raises user 1's fan count from 0 to 1, which shows that the server row was
		// written.
		assertTrue(Host.waitFor(() -> "1".equals(text(person, R.id.tv_attention_fans_sum))));

		person.findViewById(R.id.tv_attention_fans_sum).performClick();
		FansActivity fans = Robolectric.buildActivity(FansActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
		assertEquals("阿飞", firstName(fans, R.id.lv_fans));

		// Built from a hand-made Intent, because this list is reached here from the test rather
		// than from a screen.
		AttentionFriends following = Robolectric.buildActivity(AttentionFriends.class, new Intent().putExtra("uid", "3")).setup().get();
		assertEquals("山野骑手", firstName(following, R.id.lv_attention_list));
		// own list: the top-right button switches to delete mode
		following.findViewById(R.id.layout_right).performClick();
		ListView rows = following.findViewById(R.id.lv_attention_list);
		// Rows show their delete controls only after the mode switch, so the tap below waits for
		// them.
		Host.waitFor(() -> rows.getChildAt(0).findViewById(R.id.rtl_delete).isShown());
		rows.getChildAt(0).findViewById(R.id.iv_fans_item_delete).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("已取消关注"));
		// Unfollowing removes the only follows row, leaving the table empty.
		assertTrue(Host.server().rows("follows").isEmpty());
	}

	@Test
	public void videoRowWithNoTitleOrCoverShowsNoneFromTheRowBefore() {
		// 山野骑手's newest video has neither a title nor a cover
		Host.server().insert("videos", Map.of("member_id", "1", "title", "", "pic", ""));
		PersonalCenter person = Robolectric.buildActivity(PersonalCenter.class, new Intent().putExtra("uid", "1")).setup().get();
		ListView list = person.findViewById(R.id.lv_person_video);
		// The wrapped adapter drops the list's header and footer, so its positions are video
		// indices: 0 is the newest.
		Adapter videos = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Three videos: the one just inserted plus two already on the server for user 1.
		assertTrue(Host.waitFor(() -> videos.getCount() == 3));
		// Row 1 is an older video with a cover; the wait makes sure its drawable is set before the
		// row is reused.
		View row = videos.getView(1, null, list);
		ImageView cover = row.findViewById(R.id.iv_personal_video_bg);
		assertTrue(Host.waitFor(() -> cover.getDrawable() != null));
		// the list recycles that row for the newest video
		videos.getView(0, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_myvideo_videoname)).getText().toString());
		// Binding the newest video into the reused row must clear both the title and the cover
		// left by video 1.
		assertNull(cover.getDrawable());
	}

	/** n older follows from and to made-up users: with the one below, n + 1 in each list. */
	private static void follows(ReplacementServer s, int n) {
		// Ids start at 10 so they cannot clash with users 1 and 3. For n = 7 the ids are 10–16,
		// giving 7 fans of user 1 and 7 users followed by user 3.
		for (int i = 10; i < 10 + n; i++) {
			s.insert("follows", Map.of("uid", "" + i, "beuid", "1"));
			s.insert("follows", Map.of("uid", "3", "beuid", "" + i));
		}
	}

	@Test
	public void listsLoadAgainAfterAFailureAndFooterTapsOpenNothing() throws Exception {
		// The server is stopped before either list is built, so both first loads fail.
		Host.tearDown();
		FansActivity fans = Robolectric.buildActivity(FansActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		AttentionFriends following = Robolectric.buildActivity(AttentionFriends.class, new Intent().putExtra("uid", "3")).setup().get();
		assertTrue(Host.toastShows("数据加载失败"));
		// Restarts the server and logs user 3 in again; the two activities built above stay open.
		setUp();
		// Seven made-up follows plus the one on the next line give 8 per list, one more than the
		// first page holds.
		follows(Host.server(), 7);
		Host.server().insert("follows", Map.of("uid", "3", "beuid", "1"));
		// the server is back: a pull loads each list's first page of 7
		pull(fans);
		pull(following);
		assertEquals("阿飞", firstName(fans, R.id.lv_fans));
		assertEquals("山野骑手", firstName(following, R.id.lv_attention_list));
		ListView[] lists = {fans.findViewById(R.id.lv_fans), following.findViewById(R.id.lv_attention_list)};
		// a tap on the loading footer, below the rows, opens nothing
		for (ListView rows : lists) {
			// With 7 rows at positions 0–6, position 7 is the loading footer.
			rows.performItemClick(null, 7, 0);
		}
		assertNull(shadowOf(fans).getNextStartedActivity());
		assertNull(shadowOf(following).getNextStartedActivity());
		// a second page that failed loads on the next scroll
		for (ListView rows : lists) {
			// Forgets the toasts shown so far, so a toast from the earlier failure cannot count
			// for this list's run.
			ShadowToast.reset();
			MyVideoTest.nextPageFailsThenLoads(rows, s -> follows(s, 8), s -> Host.waitFor(() -> MyVideoTest.rows(rows) == 8));
		}
	}

	@Test
	public void someonesEmptyFanListShowsRowsAfterATappedRetry() {
		FansActivity fans = Robolectric.buildActivity(FansActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		TextView empty = fans.findViewById(R.id.tv_fans_empty);
		// User 1 has no fans yet, so the empty text shows and serves as the retry button.
		assertTrue(Host.waitFor(empty::isShown));
		Host.server().insert("follows", Map.of("uid", "3", "beuid", "1"));
		empty.performClick();
		// Moves the main looper clock forward 500 ms so delayed work from the tap runs before the
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("阿飞", firstName(fans, R.id.lv_fans));
		assertTrue(fans.findViewById(R.id.lv_fans).isShown());
	}

	@Test
	public void followButtonWaitsForTheProfileAndItsCancelClearsTheSpinner() {
		PersonalCenter nobody = Robolectric.buildActivity(PersonalCenter.class, new Intent().putExtra("uid", "9")).setup().get();
		// Uid 9 is not on the server, so the profile never loads.
		assertTrue(Host.toastShows("用户不存在"));
		// Tapping follow before any profile has loaded must open no confirmation dialog.
		nobody.findViewById(R.id.layout_right).performClick();
		assertFalse(showing(MyAlartDialog.class));

		PersonalCenter person = Robolectric.buildActivity(PersonalCenter.class, new Intent().putExtra("uid", "1")).setup().get();
		assertTrue(Host.waitFor(() -> "山野骑手".equals(text(person, R.id.tv_person_name))));
		person.findViewById(R.id.layout_right).performClick();
		assertTrue(showing(MyAlartDialog.class));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// Checks every dialog type, so the spinner left over from the cancelled follow counts too.
		assertFalse(showing(Dialog.class));
	}

	@Test
	public void returningFromAProfileShowsEachRowOnce() {
		// Ids 10–18 give 9 users followed by user 3 and 9 more videos of user 1, which come to 11
		// with the two already on the server.
		for (int i = 10; i < 19; i++) {
			Host.server().insert("users", Map.of("id", "" + i, "username", "139000000" + i, "nickname", "车友" + i));
			Host.server().insert("follows", Map.of("uid", "3", "beuid", "" + i));
			Host.server().insert("videos", Map.of("member_id", "1", "title", "骑行" + i, "pic", "img/cover1.png"));
		}
		// 9 follows: a page of 7, then 2 (each count below adds the loading footer)
		AttentionFriends following = Robolectric.buildActivity(AttentionFriends.class, new Intent().putExtra("uid", "3")).setup().get();
		ListView rows = following.findViewById(R.id.lv_attention_list);
		assertEquals(7 + 1, scrollToTheEnd(rows));
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 9 + 1));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The profile started for a result is closed with RESULT_CANCELED; the list then reloads
		// from page one instead of appending another copy of its rows.
		shadowOf(following).receiveResult(shadowOf(following).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Back to the first page: 7 rows and the footer, not 9 or more.
		assertTrue(Host.waitFor(() -> rows.getAdapter().getCount() == 7 + 1));

		// 11 videos: a page of 10, then 1 (each count below adds the profile header and the footer)
		PersonalCenter person = Robolectric.buildActivity(PersonalCenter.class, new Intent().putExtra("uid", "1")).setup().get();
		ListView videos = person.findViewById(R.id.lv_person_video);
		assertEquals(1 + 10 + 1, scrollToTheEnd(videos));
		assertTrue(Host.waitFor(() -> videos.getAdapter().getCount() == 1 + 11 + 1));
		person.findViewById(R.id.tv_person_attention_sum).performClick();
		shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// The video list likewise returns to one header, 10 videos and the footer, which is 12.
		assertTrue(Host.waitFor(() -> videos.getAdapter().getCount() == 1 + 10 + 1));
	}

	/** Waits for the first page and scrolls to its end, which asks for the next page; returns the rows before that. */
	private static int scrollToTheEnd(ListView rows) {
		// More than 2 children means at least one data row beyond the header or footer views.
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 2));
		int count = rows.getAdapter().getCount();
		// Jumps to the last position; idling the looper then lets the list lay out its children
		// there.
		rows.setSelection(count - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View middle = rows.getChildAt(rows.getChildCount() / 2);
		// Drags upward from the middle child's centre to 100 px above its top. For a child
		// spanning 200–300 px, the drag runs from 250 to 100.
		drag(rows, (middle.getTop() + middle.getBottom()) / 2f, middle.getTop() - 100);
		return count;
	}

	static void pull(Activity a) {
		// A downward drag from y 0 to 1000 on the refresh frame; two seconds of looper time then
		// let the delayed work from the pull run.
		drag(a.findViewById(R.id.rotate_header_list_view_frame), 0, 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Sends down, a 40 px first step in the drag's direction, a move straight to the target, and
	 * up, spaced 10 ms apart. For a drag from 0 to 1000 the y values are 0, 40, 1000 and 1000;
	 * Math.signum gives 0 when from equals to.
	 */
	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, from + Math.signum(to - from) * 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
	}

	private static boolean showing(Class<? extends Dialog> type) {
		// Idles first so dialogs posted by a preceding click are shown. It then searches every
		// shown dialog, not only the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
	}

	private static String text(Activity a, int id) {
		TextView t = a.findViewById(id);
		// Returns null when the current layout has no view with that id.
		return t == null ? null : t.getText().toString();
	}

	private static String firstName(Activity a, int list) {
		ListView rows = a.findViewById(list);
		// More than one child means row 0 is a data row and not only the footer. Both lists use
		// the same name view id in their rows.
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 1));
		return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_fans_item_name)).getText().toString();
	}
}
