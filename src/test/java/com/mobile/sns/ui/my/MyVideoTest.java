package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.jsonbean.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** The rows the list shows, footer left out. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The list's row at this position, as its adapter makes it (the list may be scrolled anywhere). */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersUploadsOpensOneToEditAndDeletesOne() {
		MyVideo screen = Robolectric.setupActivity(MyVideo.class);
		ListView list = screen.findViewById(R.id.lv_my_video_list);
		assertTrue(Host.waitFor(() -> rows(list) == 2));
		assertEquals("雪山登顶全记录", rowText(list, 0, R.id.tv_myvideo_videoname));
		assertEquals("山路骑行第一视角", rowText(list, 1, R.id.tv_myvideo_videoname));

		screen.findViewById(R.id.iv_edit_video).performClick();
		row(list, 1).findViewById(R.id.btn_my_video_item_edit).performClick();
		Intent edit = Host.startedFrom(screen);
		assertEquals(MyVidoe_EditVideo.class.getName(), edit.getComponent().getClassName());
		MyVidoe_EditVideo editor = Robolectric.buildActivity(MyVidoe_EditVideo.class, edit).setup().get();
		EditText title = editor.findViewById(R.id.et_channel_title);
		assertTrue(Host.waitFor(() -> "山路骑行第一视角".equals(title.getText().toString())));
		GridView groups = editor.findViewById(R.id.gv_group_editor);
		assertEquals("周末骑行团", ((VideoInfo.VideoDetail.ViewGroupInfo) groups.getAdapter().getItem(0)).tagname);

		screen.findViewById(R.id.layout_right).performClick();
		View first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rtl_my_video_item_delete).getVisibility());
		first.findViewById(R.id.iv_my_video_item_delete).performClick();
		Host.confirm();
		assertTrue(Host.waitFor(() -> rows(list) == 1));
		assertEquals("山路骑行第一视角", rowText(list, 0, R.id.tv_myvideo_videoname));
		assertTrue(Host.server().rows("videos").stream().noneMatch(v -> "3".equals(v.get("id"))));
	}
}
