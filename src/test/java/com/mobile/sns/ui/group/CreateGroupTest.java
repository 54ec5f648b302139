/*
 * Follows group creation from the channel grid. InterestLabel, opened with id 2, lists channels.
 * Tapping the first one starts GroupCreatActivity with ordertype 1, and submitting a name and an
 * introduction adds a groups row with that ordertype. The test then checks that the new group's
 * page is started with its id as tagid, that both the creation screen and the channel list finish,
 * and that user 1's group list shows the new group as its third row.
 */
package com.mobile.sns.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.ui.InterestLabel;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Create a group from the channel list the Group tab opens; it shows among the user's groups. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void userCreatesAGroupInAChannel() {
		Host.logIn("1", "山野骑手");
		InterestLabel channels = Robolectric.buildActivity(InterestLabel.class, new Intent().putExtra("id", 2)).setup().get();
		GridView grid = channels.findViewById(R.id.gv_Interest);
		// The wait keeps getChildAt(0) from running before the grid has any child.
		assertTrue(Host.waitFor(() -> grid.getChildCount() > 0));
		grid.getChildAt(0).performClick();
		Intent next = shadowOf(channels).getNextStartedActivity();
		// ordertype travels as a string extra, and the created groups row must carry the same
		// value.
		assertEquals("1", next.getStringExtra("ordertype"));

		GroupCreatActivity creat = Robolectric.buildActivity(GroupCreatActivity.class, next).setup().get();
		((EditText) creat.findViewById(R.id.et_groupName)).setText("山地速降");
		((EditText) creat.findViewById(R.id.introduction)).setText("周日下山");
		creat.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.toastShows("创建成功"));
		// The row is found by name rather than position because the table already holds groups
		// that existed before this one.
		Map<String, String> group = Host.server().rows("groups").stream().filter(g -> g.get("tagname").equals("山地速降")).findFirst().get();
		assertEquals("1", group.get("ordertype"));
		// the new group's page opens and the channel list under it closes
		assertEquals(group.get("id"), shadowOf(creat).getNextStartedActivity().getStringExtra("tagid"));
		// The creation screen is checked directly, while waitFor is used for the channel list,
		// whose finish can come after it.
		assertTrue(creat.isFinishing() && Host.waitFor(channels::isFinishing));

		GroupListActivity mine = Robolectric.buildActivity(GroupListActivity.class,
				new Intent().putExtra("uid", "1").putExtra("title", "我的群")).setup().get();
		// Index 2 is the third visible row, and the wait needs more than three children so that
		// row has been laid out.
		ListView rows = mine.findViewById(R.id.lv_group_list);
		// after 周末骑行团 and 浪人俱乐部, which user 1 was in before
		assertTrue(Host.waitFor(() -> rows.getChildCount() > 3
				&& "山地速降".equals(((TextView) rows.getChildAt(2).findViewById(R.id.tv_group_item_name)).getText().toString())));
	}
}
