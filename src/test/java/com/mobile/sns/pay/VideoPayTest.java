/*
 * Opens the play screen of Find video 2 and pays for it through VideoPay, with Billing's static
 * answerPaid flag deciding whether the payment succeeds. An unpaid answer must leave the video
 * locked and the pay screen open. A paid answer plus a purchase row on the server must close the
 * pay screen and show the play button once the play screen resumes. A second test checks that the
 * download row asks the download price.
 */
package com.mobile.sns.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import billing.Billing;

import com.mobile.sns.Host;
import com.mobile.sns.R;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.ui.find.WatchVideoTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Pay for a video; the billing stand-in answers unpaid unless a test sets it to paid. */
@RunWith(RobolectricTestRunner.class)
public class VideoPayTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("2", "浪花");
		// Both flags are static and outlive a single test, so each test starts unpaid.
		ReflectionHelpers.setStaticField(Billing.class, "answerPaid", false);
		VideoPlayActivity.ispay = false;
	}

	@After
	public void tearDown() {
		// Reset afterwards as well, so later test classes see the unpaid answer.
		ReflectionHelpers.setStaticField(Billing.class, "answerPaid", false);
		Host.tearDown();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidStaysLockedAndPaidUnlocks() {
		// The controller is kept so the play screen can be paused and resumed later.
		ActivityController<VideoPlayActivity> screen = WatchVideoTest.openFindVideo(2);
		VideoPlayActivity play = screen.get();
		View buy = play.findViewById(R.id.btn_video_play_permissions);
		View playButton = play.findViewById(R.id.btnPlay);
		assertTrue(Host.waitFor(() -> buy.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, playButton.getVisibility());

		buy.performClick();
		// Robolectric only records a started activity, so the pay screen is built from the
		// recorded intent.
		VideoPay pay = Robolectric.buildActivity(VideoPay.class,
				shadowOf(play).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("雪山登顶全记录", text(pay, R.id.tv_videoName));
		// Label and price are read as one string: view price 3 here and download price 5 below.
		assertEquals("观看价格：3", text(pay, R.id.tv_player_or_download) + text(pay, R.id.tv_videoExpense));
		pay.findViewById(R.id.bt_ok).performClick();
		assertTrue(Host.toastShows("支付未完成"));
		assertFalse(VideoPlayActivity.ispay);
		assertFalse(pay.isFinishing());

		// Set to paid by the test; the payment service also tells the back end, as it would after a payment.
		ReflectionHelpers.setStaticField(Billing.class, "answerPaid", true);
		Host.server().insert("purchases", Map.of("uid", "2", "video_id", "3", "kind", "view"));
		pay.findViewById(R.id.bt_ok).performClick();
		assertTrue(pay.isFinishing());
		// Pauses and resumes the play screen, as when a screen opened over it closes, before
		// waiting for the unlocked state.
		screen.pause().resume();
		assertTrue(Host.waitFor(() -> playButton.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, buy.getVisibility());
	}

	@Test
	public void downloadRowChargesTheDownloadPrice() {
		VideoPlayActivity play = WatchVideoTest.openFindVideo(2).get();
		View download = play.findViewById(R.id.ll_download);
		assertTrue(Host.waitFor(() -> download.getVisibility() == View.VISIBLE));
		download.performClick();
		VideoPay pay = Robolectric.buildActivity(VideoPay.class,
				shadowOf(play).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("下载价格：5", text(pay, R.id.tv_player_or_download) + text(pay, R.id.tv_videoExpense));
	}
}
