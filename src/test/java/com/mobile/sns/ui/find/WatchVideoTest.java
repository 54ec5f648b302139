package com.mobile.sns.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.video.venvy.param.JjVideoView;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.ui.ReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 10: watch a video opened from the Find feed, on the replacement server and the player stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
		VideoPlayActivity.isPrise = false;
		VideoPlayActivity.isShouCang = false;
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	/** Opens the video of the Find feed's first row (uploader 浪花, id 2) as FindMainActivity does. */
	static ActivityController<VideoPlayActivity> openFirstFindVideo() {
		FindMainActivity find = Robolectric.buildActivity(FindMainActivity.class).setup().get();
		ListView list = find.findViewById(R.id.listview);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() > 0));
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(find).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
	}

	@Test
	public void watchCommentPraiseFavouriteFollowAndReport() {
		ActivityController<VideoPlayActivity> screen = openFirstFindVideo();
		VideoPlayActivity play = screen.get();
		TextView name = play.findViewById(R.id.name);
		assertTrue(Host.waitFor(() -> "浪花".equals(name.getText().toString())));
		assertEquals("豚跳和转板", ((TextView) play.findViewById(R.id.introduction)).getText().toString());

		play.findViewById(R.id.tv_guanzhu).performClick();
		assertTrue(Host.waitFor(() -> Host.server().rows("follows").size() == 1));
		play.findViewById(R.id.btnZan).performClick();
		assertTrue(Host.waitFor(() -> Host.server().rows("praises").size() == 1 && VideoPlayActivity.isPrise));
		play.findViewById(R.id.btnHeart).performClick();
		assertTrue(Host.waitFor(() -> Host.server().rows("favorites").size() == 1 && VideoPlayActivity.isShouCang));

		EditText input = play.findViewById(R.id.input);
		input.setText("好视频");
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ListView comments = play.findViewById(R.id.listView);
		assertTrue(Host.waitFor(() -> comments.getAdapter().getCount() == 2));
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("好视频", ((TextView) row.findViewById(R.id.msg)).getText().toString());

		play.findViewById(R.id.report).performClick();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
				shadowOf(play).getNextStartedActivity()).setup().get();
		GridView reasons = report.findViewById(R.id.gv_report_detail);
		assertTrue(Host.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4));
		reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.tv_report_grid_text).performClick();
		report.findViewById(R.id.btnCreat).performClick();
		assertTrue(Host.waitFor(report::isFinishing));
		assertEquals("2", Host.server().rows("reports").get(0).get("itemid"));

		play.findViewById(R.id.btnPlay).performClick();
		JjVideoView video = play.findViewById(R.id.video);
		assertTrue(Host.waitFor(video::isPlaying));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		play.findViewById(R.id.sdk_media_controller_play_pause).performClick();
		assertFalse(video.isPlaying());
		screen.pause();
		assertTrue(Host.waitFor(() -> Host.server().rows("watchtimes").size() == 1));
		assertEquals("7", Host.server().rows("watchtimes").get(0).get("seconds"));
	}
}
