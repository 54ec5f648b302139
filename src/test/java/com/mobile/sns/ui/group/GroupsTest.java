package com.mobile.sns.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;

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
}
