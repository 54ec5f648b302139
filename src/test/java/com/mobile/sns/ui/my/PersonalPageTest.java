package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.ui.group.GroupMembersActivity;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: open 山野骑手's page from a group's members, follow him, find each other in the lists, unfollow. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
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
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent page = shadowOf(group).getNextStartedActivity();
		assertEquals("1", page.getStringExtra("uid"));

		PersonalCenter person = Robolectric.buildActivity(PersonalCenter.class, page).setup().get();
		assertTrue(Host.waitFor(() -> "山野骑手".equals(text(person, R.id.tv_person_name))));
		person.findViewById(R.id.layout_right).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("关注成功"));
		assertTrue(Host.waitFor(() -> "1".equals(text(person, R.id.tv_attention_fans_sum))));

		person.findViewById(R.id.tv_attention_fans_sum).performClick();
		FansActivity fans = Robolectric.buildActivity(FansActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
		assertEquals("阿飞", firstName(fans, R.id.lv_fans));

		AttentionFriends following = Robolectric.buildActivity(AttentionFriends.class, new Intent().putExtra("uid", "3")).setup().get();
		assertEquals("山野骑手", firstName(following, R.id.lv_attention_list));
		// own list: the top-right button switches to delete mode
		following.findViewById(R.id.layout_right).performClick();
		ListView rows = following.findViewById(R.id.lv_attention_list);
		Host.waitFor(() -> rows.getChildAt(0).findViewById(R.id.rtl_delete).isShown());
		rows.getChildAt(0).findViewById(R.id.iv_fans_item_delete).performClick();
		Host.confirm();
		assertTrue(Host.toastShows("已取消关注"));
		assertTrue(Host.server().rows("follows").isEmpty());
	}

	@Test
	public void videoRowWithNoTitleOrCoverShowsNoneFromTheRowBefore() {
		// 山野骑手's newest video has neither a title nor a cover
		Host.server().insert("videos", Map.of("member_id", "1", "title", "", "pic", ""));
		PersonalCenter person = Robolectric.buildActivity(PersonalCenter.class, new Intent().putExtra("uid", "1")).setup().get();
		ListView list = person.findViewById(R.id.lv_person_video);
		Adapter videos = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Host.waitFor(() -> videos.getCount() == 3));
		View row = videos.getView(1, null, list);
		ImageView cover = row.findViewById(R.id.iv_personal_video_bg);
		assertTrue(Host.waitFor(() -> cover.getDrawable() != null));
		// the list recycles that row for the newest video
		videos.getView(0, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_myvideo_videoname)).getText().toString());
		assertNull(cover.getDrawable());
	}

	private static String text(Activity a, int id) {
		TextView t = a.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	private static String firstName(Activity a, int list) {
		ListView rows = a.findViewById(list);
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 1));
		return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_fans_item_name)).getText().toString();
	}
}
