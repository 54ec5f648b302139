package com.mobile.sns.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: browse the groups, open one, quit it and ask to join it again. */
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
		rows.getChildAt(0).findViewById(R.id.icon).performClick();
		Intent next = shadowOf(all).getNextStartedActivity();
		assertEquals("2", next.getStringExtra("tagid"));

		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, next).setup().get();
		TextView name = detail.findViewById(R.id.groupName);
		assertTrue(Host.waitFor(() -> "浪人俱乐部".equals(name.getText().toString())));
		detail.findViewById(R.id.layout_right).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("已退出群组"));
		assertTrue(Host.server().rows("members").stream().noneMatch(m -> m.get("tagid").equals("2") && m.get("uid").equals("1")));

		// no longer a member, the same button asks to join
		detail.findViewById(R.id.layout_right).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("申请已提交，请等待管理员审核"));
		assertTrue(Host.server().rows("requests").stream().anyMatch(r -> r.get("tagid").equals("2") && r.get("uid").equals("1")));
	}

	@Test
	public void videoByAUserWithNoAvatarShowsNoneFromTheRowBefore() {
		Host.logIn("1", "山野骑手");
		Host.server().insert("users", Map.of("id", "3", "username", "13800000003", "nickname", "阿飞"));
		Host.server().insert("videos", Map.of("member_id", "3", "title", "第一次上板", "pic", "img/cover2.png"));
		Host.server().insert("groupvideos", Map.of("tagid", "1", "video_id", "5", "inserttime", "2024-05-10 09:00:00"));
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent().putExtra("tagid", "1")).setup().get();
		ListView list = detail.findViewById(R.id.listView);
		Adapter videos = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Host.waitFor(() -> videos.getCount() == 3));
		View row = videos.getView(1, null, list);
		ImageView avatar = row.findViewById(R.id.icon);
		assertTrue(Host.waitFor(() -> avatar.getDrawable() != null));
		// the list recycles that row for 阿飞's video, the newest
		videos.getView(0, row, list);
		assertNull(avatar.getDrawable());
	}
}
