/*
 * Covers the equipment screens of user 1: adding a warehouse item through three category menus and
 * adding a hand-made item, listing both, and opening the related videos of the first. It also
 * covers a failed save and failed pages. Child screens are built by hand: open builds each one
 * from the intent its parent started and checks its class, and tap waits for a list row before
 * clicking it. The paging tests reuse MyVideoTest's helper, the warehouse one with its own check
 * that selects and saves the loaded item.
 */
package com.mobile.sns.ui.my;

import static com.mobile.sns.ui.my.MyVideoTest.nextPageFailsThenLoads;
import static com.mobile.sns.ui.my.MyVideoTest.row;
import static com.mobile.sns.ui.my.MyVideoTest.rowText;
import static com.mobile.sns.ui.my.MyVideoTest.rows;
import static com.mobile.sns.ui.my.MyVideoTest.videos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mobile.sns.Host;
import com.mobile.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MyEquipmentTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** Opens the screen the intent names (an activity of this package) and returns it once set up. */
	private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		// Checks that the parent really started this screen; building from the intent alone would
		// pass for any class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void tap(ListView list, int position) {
		// Waits until the row is loaded, then clicks it as the list itself would, with a row id of
		// 0.
		assertTrue(Host.waitFor(() -> rows(list) > position));
		list.performItemClick(row(list, position), position, 0);
	}

	@Test
	public void addsFromTheWarehouseAndByHandThenShowsTheItemsRelatedVideos() {
		ActivityController<MyEquipment> mine = Robolectric.buildActivity(MyEquipment.class,
				new Intent().putExtra("com.sn.video.common.UserInfo.id", "1")).setup();
		ListView owned = mine.get().findViewById(R.id.lv_my_equipment);
		mine.get().findViewById(R.id.btn_equipment_add).performClick();

		// Each tap on a menu level starts the next one; the chain ends at the warehouse grid of
		// the chosen category.
		MyEquipment_one_menu one = open(MyEquipment_one_menu.class, Host.startedFrom(mine.get()));
		tap(one.findViewById(R.id.lv_equipment_one), 0); // 影像器材
		MyEquipment_two_menu two = open(MyEquipment_two_menu.class, Host.startedFrom(one));
		tap(two.findViewById(R.id.lv_equipment_two), 0); // 运动相机
		MyEquipment_three_menu three = open(MyEquipment_three_menu.class, Host.startedFrom(two));
		tap(three.findViewById(R.id.lv_equipment_two), 0); // 相机
		MyEquipment_warehouse_add add = open(MyEquipment_warehouse_add.class, Host.startedFrom(three));
		GridView items = add.findViewById(R.id.gv_equipment_info);
		// The grid's cells appear only after the load, so the wait covers both a child and its
		// check-mark view.
		assertTrue(Host.waitFor(() -> items.getChildCount() > 0 && items.getChildAt(0).findViewById(R.id.iv_equipment_ischeck) != null));
		items.getChildAt(0).findViewById(R.id.iv_equipment_ischeck).performClick();
		add.findViewById(R.id.btn_equipment_ok).performClick();
		assertTrue(Host.waitFor(add::isFinishing));
		// Confirming in the warehouse closes all three menus as well, returning to the equipment
		// list.
		assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());

		MyEquipment_diy diy = Robolectric.setupActivity(MyEquipment_diy.class);
		((EditText) diy.findViewById(R.id.et_equipment_zidingyi)).setText("自制稳定器");
		diy.findViewById(R.id.layout_right).performClick();
		// Two rows: the warehouse item and the hand-made one.
		assertTrue(Host.waitFor(() -> Host.server().rows("equipment").size() == 2));
		assertTrue(Host.toastShows("保存成功") && diy.isFinishing());

		// The list is expected to load again on resume, which this pause and resume drive, so both
		// new items appear.
		mine.pause().resume();
		assertTrue(Host.waitFor(() -> rows(owned) == 2));
		assertEquals("运动相机 X1", rowText(owned, 0, R.id.tv_my_equipent_item_content));
		assertEquals("自制稳定器", rowText(owned, 1, R.id.iv_my_equipment_item_name));

		// The arrow on the warehouse item opens its related videos; the saved row's ismall holds
		// that item's shop id, 101.
		row(owned, 0).findViewById(R.id.iv_equipment_item_jiantou).performClick();
		EquipmentRelatedVideos related = open(EquipmentRelatedVideos.class, Host.startedFrom(mine.get()));
		ListView videos = related.findViewById(R.id.lv_my_video_list);
		assertTrue(Host.waitFor(() -> rows(videos) == 2));
		assertEquals("雪山登顶全记录", rowText(videos, 0, R.id.tv_myvideo_videoname));
		List<Map<String, String>> saved = Host.server().rows("equipment");
		assertEquals("101", saved.get(0).get("ismall"));

		// binding the shown rows again reports no change of the data, so the list settles
		int[] changes = {0};
		videos.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// A relayout binds the visible rows again, and idleFor lets any posted work run; a data
		// change raised while binding would bump the counter.
		videos.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, changes[0]);
	}

	@Test
	public void anOwnItemThatIsNotSavedKeepsTheScreenOpen() {
		MyEquipment_diy diy = Robolectric.setupActivity(MyEquipment_diy.class);
		((EditText) diy.findViewById(R.id.et_equipment_zidingyi)).setText("自制稳定器");
		// With the server stopped the save request fails, so the screen shows the data-error toast
		// and stays open.
		Host.server().stop();
		diy.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.toastShows(diy.getString(R.string.toast_data_error)));
		assertFalse(diy.isFinishing());
	}

	@Test
	public void aRelatedVideosPageThatFailedLoadsOnTheNextScroll() throws Exception {
		// Six videos of user 2 with shop item 101, added to the starting ones, make 8 related
		// videos: 7 on the first page, and the eighth, video 1, at row 7.
		videos(Host.server(), 6, "2", "101");
		EquipmentRelatedVideos related = Robolectric.buildActivity(EquipmentRelatedVideos.class,
				new Intent().putExtra("id", "101")).setup().get();
		ListView videos = related.findViewById(R.id.lv_my_video_list);
		assertTrue(Host.waitFor(() -> rows(videos) == 7));
		nextPageFailsThenLoads(videos, s -> videos(s, 6, "2", "101"), 7);
	}

	/** Ten more items of the first shop category (which holds one), the last named 器材 9. */
	private static void items(ReplacementServer server) {
		// With the one item already in category 111, ten more make 11: the first page shows
		// positions 0 to 9, and position 10 needs the next page.
		for (int i = 0; i < 10; i++) {
			server.insert("shopitems", Map.of("cat_id", "111", "title", "器材 " + i, "image_default_id", "", "url", ""));
		}
	}

	/** The check mark of the grid's item at this position, or null while no such item is loaded. */
	private static View checkMark(GridView items, int position) {
		// Returns null past the adapter's count, so a wait keeps looping until the page holding
		// that position has loaded.
		if (position >= items.getAdapter().getCount()) {
			return null;
		}
		// Asks the adapter for a new cell instead of a grid child, which may not be laid out that
		// far; a hidden cell counts as not loaded.
		View cell = items.getAdapter().getView(position, null, items);
		return cell.getVisibility() == View.VISIBLE ? cell.findViewById(R.id.iv_equipment_ischeck) : null;
	}

	@Test
	public void aWarehousePageThatFailedLoadsOnTheNextScroll() throws Exception {
		items(Host.server());
		MyEquipment_warehouse_add add = Robolectric.buildActivity(MyEquipment_warehouse_add.class,
				new Intent().putExtra("id", "111")).setup().get();
		GridView items = add.findViewById(R.id.gv_equipment_info);
		assertTrue(Host.waitFor(() -> checkMark(items, 9) != null));
		// Instead of counting rows, the check selects the item at position 10 and confirms. It
		// then expects exactly one saved equipment row, named after the last item inserted.
		nextPageFailsThenLoads(items, MyEquipmentTest::items, s -> {
			assertTrue(Host.waitFor(() -> checkMark(items, 10) != null));
			checkMark(items, 10).performClick();
			add.findViewById(R.id.btn_equipment_ok).performClick();
			return Host.waitFor(() -> s.rows("equipment").size() == 1)
					&& "器材 9".equals(s.rows("equipment").get(0).get("equipmentname"));
		});
	}
}
