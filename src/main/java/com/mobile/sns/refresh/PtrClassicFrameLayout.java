/*
 * Builds the pull-to-refresh header inside the frame and keeps it in step with the frame's states
 * through the inner ClassicHeader, which the constructor registers as the frame's UI handler. The
 * frame calls this handler as a pull starts and moves, and as a refresh begins and completes.
 * ClassicHeader swaps the arrow and the progress bar, sets the title text and shows how long ago
 * the last refresh was. That time is stored under the key set by setLastUpdateTimeRelateObject. It
 * is written on each completed refresh and read when a pull starts or a refresh begins.
 */
package com.mobile.sns.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.sns.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PtrFrameLayout with its header built in (layout ptr_classic_default_header): an arrow that
 * turns once a release would refresh, a progress bar while refreshing, the state in words and
 * the time of the last refresh of the screen named by setLastUpdateTimeRelateObject.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
	/**
	 * One preferences file holds the last refresh time of every screen, as one long per key.
	 */
	private static final String SHARED_PREFERENCE_NAME = "cube_ptr_classic_last_update";
	private View mRotateView;
	private View mProgressBar;
	private TextView mTitle;
	private TextView mLastUpdate;
	/**
	 * Null until setLastUpdateTimeRelateObject is called; while it is null, no time is stored or
	 * shown.
	 */
	private String mLastUpdateTimeKey;

	public PtrClassicFrameLayout(Context context) {
		this(context, null);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The frame is passed as parent only for layout params; setHeaderView then adds the header
		// as a child.
		View header = LayoutInflater.from(context).inflate(R.layout.ptr_classic_default_header, this, false);
		mRotateView = header.findViewById(R.id.ptr_classic_header_rotate_view);
		mProgressBar = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
		mTitle = header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
		mLastUpdate = header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
		setHeaderView(header, new ClassicHeader());
	}

	/** The last-update time is kept per class of the given object (the screen the list is on). */
	public void setLastUpdateTimeRelateObject(Object object) {
		mLastUpdateTimeKey = object.getClass().getName();
	}

	private SharedPreferences preferences() {
		return getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private void showLastUpdate() {
		// -1 stands for no key or nothing stored yet, and hides the line.
		long last = mLastUpdateTimeKey == null ? -1 : preferences().getLong(mLastUpdateTimeKey, -1);
		if (last < 0) {
			mLastUpdate.setVisibility(GONE);
			return;
		}
		long seconds = (System.currentTimeMillis() - last) / 1000;
		String ago;
		// For example, 90 seconds shows 90/60 = 1 with the minutes-ago text. From 86400 seconds
		// (one day) on, the date and time are shown instead.
		if (seconds < 60) {
			ago = seconds + getContext().getString(R.string.cube_ptr_seconds_ago);
		} else if (seconds < 3600) {
			ago = seconds / 60 + getContext().getString(R.string.cube_ptr_minutes_ago);
		} else if (seconds < 86400) {
			ago = seconds / 3600 + getContext().getString(R.string.cube_ptr_hours_ago);
		} else {
			ago = new SimpleDateFormat("MM-dd HH:mm").format(new Date(last));
		}
		mLastUpdate.setText(getContext().getString(R.string.cube_ptr_last_update) + ago);
		mLastUpdate.setVisibility(VISIBLE);
	}

	private void showPullDown() {
		// With pull-to-refresh on, the refresh starts by itself at the offset, so the title asks
		// the user to pull down to refresh rather than just to pull down.
		mTitle.setText(isPullToRefresh() ? R.string.cube_ptr_pull_down_to_refresh : R.string.cube_ptr_pull_down);
		mRotateView.setRotation(0);
	}

	private class ClassicHeader implements PtrUIHandler {

		@Override
		public void onUIReset(PtrFrameLayout frame) {
			mProgressBar.setVisibility(INVISIBLE);
			mRotateView.setVisibility(VISIBLE);
			showPullDown();
		}

		@Override
		public void onUIRefreshPrepare(PtrFrameLayout frame) {
			// A new pull starts from the reset look: arrow shown at rotation 0, progress bar
			// hidden.
			onUIReset(frame);
			showLastUpdate();
		}

		@Override
		public void onUIRefreshBegin(PtrFrameLayout frame) {
			mRotateView.setVisibility(INVISIBLE);
			mProgressBar.setVisibility(VISIBLE);
			mTitle.setText(R.string.cube_ptr_refreshing);
			showLastUpdate();
		}

		@Override
		public void onUIRefreshComplete(PtrFrameLayout frame) {
			mProgressBar.setVisibility(INVISIBLE);
			mTitle.setText(R.string.cube_ptr_refresh_complete);
			if (mLastUpdateTimeKey != null) {
				preferences().edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
			}
		}

		@Override
		public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int currentPos,
									   int lastPos, float currentPercent, float lastPercent) {
			// Only a finger drag before a refresh flips the arrow; animations and later states
			// leave it as it is.
			if (!isUnderTouch || status != PTR_STATUS_PREPARE) {
				return;
			}
			int offset = frame.getOffsetToRefresh();
			// Acts only when the refresh offset is crossed. For example, with an offset of 120, a
			// move from 110 to 125 turns the arrow to 180, and a move from 125 back to 110
			// restores the pull-down look.
			if (currentPos >= offset && lastPos < offset) {
				// With pull-to-refresh on, moveTo starts the refresh at this point, so no release
				// text is needed.
				if (!isPullToRefresh()) {
					mTitle.setText(R.string.cube_ptr_release_to_refresh);
				}
				mRotateView.setRotation(180);
			} else if (currentPos < offset && lastPos >= offset) {
				showPullDown();
			}
		}
	}
}
