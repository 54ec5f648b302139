/*
 * Opens the main shell as user 1, switches to the My tab and checks the nickname. It then clicks
 * each row in turn and matches the activity it starts against a parallel array of screen classes.
 */
package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.ui.SystemSettingActivity;
import com.mobile.sns.ui.group.GroupListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My tab shows the user and each of its rows opens that user's screen. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	@Test
	public void rowsOpenTheUsersScreens() {
		Host.logIn("1", "山野骑手");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tablayout_my).performClick();
		// Host.tab returns the activity behind the named tab; it must be a MyActivity for the row
		// ids below to exist.
		Activity my = Host.tab(main, "my");
		assertTrue(my instanceof MyActivity);
		assertEquals("山野骑手", ((TextView) my.findViewById(R.id.tv_mine_nickname)).getText().toString());

		// rows and screens are parallel arrays: a click on rows[i] must start screens[i], so both
		// need the same length and order.
		int[] rows = { R.id.layout_head, R.id.rl_left, R.id.layout_r, R.id.prl_mine_video, R.id.prl_mine_collect,
				R.id.tv_player_or_download, R.id.rl_dynamic_onclick, R.id.prl_mine_equipment, R.id.prl_mine_crowd, R.id.rl_private_message_click,
				R.id.prl_mine_message, R.id.setting, R.id.menu_settings };
		Class<?>[] screens = { PersonalCenter.class, AttentionFriends.class, FansActivity.class, MyVideo.class, MyCollect.class,
				MyCache.class, MyDynamic.class, MyEquipment.class, GroupListActivity.class, PersonalLetter.class, MyMessage.class, SettingActivity.class,
				SystemSettingActivity.class };
		// Started activities are read from the application shadow, so whatever was queued while
		// the shell and tab came up is drained first; otherwise the first read would return one of
		// those.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop what the shell started before
		}
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the first three rows, which open PersonalCenter, AttentionFriends and
			// FansActivity, are checked for the uid extra "1".
			if (i < 3) {
				assertEquals("1", next.getStringExtra("uid"));
			}
		}
	}
}
