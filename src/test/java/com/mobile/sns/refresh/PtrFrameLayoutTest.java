/*
 * Checks pull-to-refresh on the PtrClassicFrameLayout of a real layout using synthetic touch
 * gestures. Also checks that LoadingFooter falls back to its network failure state when no network
 * is active.
 */
package com.mobile.sns.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.sns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {
	/**
	 * Counts onRefreshBegin calls from the handler set in the pull test.
	 */
	private int refreshes;

	/**
	 * A down at y 0, moves to 40 and then to 40 + to, then an up, all with one timestamp; the test
	 * sizes its pulls by that last step.
	 */
	private void drag(View v, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 40 + to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 40 + to, 0));
	}

	/** A pull starts a refresh only past header height × ratio (after the resistance); refreshComplete closes the header. */
	@Test
	public void pullPastThresholdRefreshesAndCompleteCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.activity_search_friend);
		final PtrClassicFrameLayout frame = (PtrClassicFrameLayout) activity.findViewById(R.id.rotate_header_list_view_frame);
		View grid = activity.findViewById(R.id.gridview);
		frame.setResistance(1.7f);
		frame.setRatioOfHeaderHeightToRefresh(1.2f);
		frame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout f) {
				refreshes++;
			}
		});
		// Idles the looper once so that layout has run before the threshold is read.
		shadowOf(Looper.getMainLooper()).idle();
		int threshold = frame.getOffsetToRefresh();

		// With resistance 1.7, a finger pull of threshold × 1.7 − 10 moves the header about 5.9 px
		// short of the threshold; the + 10 pull below moves it about 5.9 px past.
		drag(frame, threshold * 1.7f - 10);
		// Two seconds let the release animation finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, refreshes);
		assertEquals(0, grid.getTop());

		drag(frame, threshold * 1.7f + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, refreshes);
		// While refreshing, the header is held at its own height, which is the threshold divided
		// by the 1.2 ratio: a threshold of 120 leaves the grid at 100, within 1 px.
		assertEquals(threshold / 1.2f, grid.getTop(), 1);

		frame.refreshComplete();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, grid.getTop());
	}

	/** Loading asked for without a network shows the network failure instead. */
	@Test
	public void footerLoadingWithoutNetworkTurnsInvalidateNet() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingFooter footer = new LoadingFooter(activity);
		footer.setState(LoadingFooter.State.Loading);
		// While a network is present, the footer keeps the Loading state.
		assertEquals(LoadingFooter.State.Loading, footer.getState());
		// Removing the active network turns the same request into InvalidateNet.
		shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		footer.setState(LoadingFooter.State.Loading);
		assertEquals(LoadingFooter.State.InvalidateNet, footer.getState());
		assertEquals(View.VISIBLE, footer.getView().findViewById(R.id.txt_invalidatenet).getVisibility());
	}
}
