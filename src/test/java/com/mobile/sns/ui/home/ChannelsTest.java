/*
 * Follows one path from the channels screen to group creation. The channel grid loads, and its
 * right button starts the channel picker. Three clicks in the picker hit the two-channel limit,
 * and the picker's right button then starts group creation. The test checks that only the first
 * two picks reach creation, joined as "1,2" in the PingDaoID extra.
 */
package com.mobile.sns.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.ui.group.GroupCreatActivity;
import com.mobile.sns.ui.group.GroupTypesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channels screen lists the channels and leads on to picking them for a new group. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void channelsLeadToGroupCreation() {
		Host.logIn("1", "山野骑手");
		VideoTypeActivity types = Robolectric.buildActivity(VideoTypeActivity.class).setup().get();
		GridView grid = types.findViewById(R.id.grid_types);
		assertTrue(Host.waitFor(() -> grid.getChildCount() > 0));
		// The first cell is expected to show the first seeded channel.
		assertEquals("骑行", ((TextView) grid.getChildAt(0).findViewById(R.id.tv1)).getText().toString());
		types.findViewById(R.id.layout_right).performClick();
		Intent next = shadowOf(types).getNextStartedActivity();
		assertEquals(GroupTypesActivity.class.getName(), next.getComponent().getClassName());

		GroupTypesActivity pick = Robolectric.buildActivity(GroupTypesActivity.class, next).setup().get();
		GridView channels = pick.findViewById(R.id.grid_types);
		assertTrue(Host.waitFor(() -> channels.getChildCount() > 2));
		for (int i = 0; i < 3; i++) {
			// The third click is refused with the limit toast, so only channels 1 and 2 stay
			// picked.
			channels.performItemClick(channels.getChildAt(i), i, 0);
		}
		assertTrue(Host.toastShows("最多只能选择两个频道!"));
		pick.findViewById(R.id.layout_right).performClick();
		Intent create = shadowOf(pick).getNextStartedActivity();
		assertEquals(GroupCreatActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("1,2", create.getStringExtra("PingDaoID"));
	}
}
