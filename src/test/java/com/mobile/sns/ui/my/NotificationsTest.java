/*
 * Tests the notices screen of user 1. setUp makes user 3 request to join group 1 and follow user 1
 * by posting to the server endpoints through RequestDataManager. The tests approve the join
 * request and delete a notice, recover from a failed first load by pulling, and load a next page
 * that was asked for while offline or while the server was down. state reads the status text of a
 * laid-out child row, or null while that row does not exist.
 */
package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.service.RequestDataManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** 山野骑手 approves 阿飞's request to join his group and deletes the notice that 阿飞 followed him. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.server().insert("users", Map.of("id", "3", "username", "13800000003", "nickname", "阿飞"));
		// Join request for group 1 from user 3; the approve test later expects a members row for
		// this pair.
		RequestDataManager.PostData("SNSAPI/jiaqun.php", Map.of("groupids", "1", "userid", "3"), "UTF-8");
		RequestDataManager.PostVideoData("SNSAPI/guanzhu.php", Map.of("uid", "3", "beuid", "1"), "UTF-8");
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void approveAJoinRequestAndDeleteANotice() {
		Host.logIn("1", "山野骑手");
		MyMessage screen = Robolectric.buildActivity(MyMessage.class).setup().get();
		ListView rows = screen.findViewById(R.id.lv_message);
		// newest first: the follow, then the join request
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 2));
		assertEquals("关注了您", state(rows, 0));
		assertEquals("申请加入\"周末骑行团\"", state(rows, 1));
		// Row 1 is the join request. Approving it through the confirm dialog adds user 3 to group
		// 1 on the server and rewrites the row's state text.
		rows.getChildAt(1).findViewById(R.id.iv_message_agree_agree).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("已同意加入"));
		assertTrue(Host.server().rows("members").stream().anyMatch(m -> m.get("tagid").equals("1") && m.get("uid").equals("3")));
		assertTrue(Host.waitFor(() -> "加入了\"周末骑行团\"".equals(state(rows, 1))));

		screen.findViewById(R.id.layout_right).performClick();
		// This wait is not asserted; the delete click below is on row 0, the follow notice.
		Host.waitFor(() -> rows.getChildAt(0).findViewById(R.id.rtl_delete).isShown());
		rows.getChildAt(0).findViewById(R.id.iv_my_message_agree_item_delete).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("删除成功"));
		// After the follow is deleted, one notice remains and moves to row 0; the child count is
		// that notice plus the extra child, 1 + 1.
		assertTrue(Host.waitFor(() -> rows.getChildCount() == 1 + 1 && "加入了\"周末骑行团\"".equals(state(rows, 0))));
	}

	/** n more notices to 山野骑手 that 阿飞 followed him. */
	private static void follows(ReplacementServer s, int n) {
		for (int i = 0; i < n; i++) {
			// Each row is a notice from user 3 to user 1 with actionid 6 and an empty tagid; the
			// fields are the same for all n rows.
			s.insert("notices", Map.of("touid", "1", "actionid", "6", "uid", "3", "senduseruid", "3", "tagid", "",
					"createtime", "1715300000", "readstatus", "0"));
		}
	}

	/** A pull loads the notices after a failed load; with 8 of them, a second page that failed loads on the next scroll. */
	@Test
	public void aPullLoadsTheNoticesAfterAFailedLoad() throws Exception {
		// After Host.tearDown, the screen opened below must fail its first load, as the failure
		// toast check shows. setUp then sets up the host again and repeats the join and follow
		// posts.
		Host.tearDown();
		Host.logIn("1", "山野骑手");
		MyMessage screen = Robolectric.buildActivity(MyMessage.class).setup().get();
		assertTrue(Host.toastShows("数据加载失败"));
		setUp();
		// Together with the two posted notices, six follows make eight notices.
		follows(Host.server(), 6);
		PersonalPageTest.pull(screen);
		ListView rows = screen.findViewById(R.id.lv_message);
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 2));
		assertEquals("关注了您", state(rows, 0));
		// Clears the toasts shown so far, so the failure toast the helper waits for must come from
		// the failed page.
		ShadowToast.reset();
		// The fresh server gets eight follows, and the check waits for eight rows instead of a
		// video title.
		MyVideoTest.nextPageFailsThenLoads(rows, s -> follows(s, 8), s -> Host.waitFor(() -> MyVideoTest.rows(rows) == 8));
	}

	/** A next page scrolled for while offline loads on the next scroll once the network is back. */
	@Test
	public void aNextPageAskedForOfflineLoadsOnceOnline() {
		Host.logIn("1", "山野骑手");
		follows(Host.server(), 8);
		MyMessage screen = Robolectric.buildActivity(MyMessage.class).setup().get();
		ListView rows = screen.findViewById(R.id.lv_message);
		// setUp's two notices plus eight follows make ten; the first page shows 7.
		assertTrue(Host.waitFor(() -> MyVideoTest.rows(rows) == 7));
		ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Clearing the active network makes the first scroll happen offline. The saved network
		// info is restored before the second scroll, which must load the last three notices.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MyVideoTest.scrollToEnd(rows);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		MyVideoTest.scrollToEnd(rows);
		assertTrue(Host.waitFor(() -> MyVideoTest.rows(rows) == 10));
	}

	private static String state(ListView rows, int row) {
		View v = rows.getChildAt(row);
		// Reads a laid-out child, so only rows on screen can be read; returning null lets waitFor
		// conditions keep failing while the row is absent.
		return v == null ? null : ((TextView) v.findViewById(R.id.tv_message_agree_item_state)).getText().toString();
	}
}
