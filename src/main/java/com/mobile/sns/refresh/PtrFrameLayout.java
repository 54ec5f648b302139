package com.mobile.sns.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-down container around one content view. When the PtrHandler lets the content be pulled
 * (it is at its top) and a finger drags it down, the header above it comes into view; the way
 * pulled is the finger's way divided by the resistance. Let go at least header height × ratio
 * down (or reach that point, with pull-to-refresh on), the refresh begins: the handler's
 * onRefreshBegin is called and the header stays open (keep header) until refreshComplete().
 * Let go short of it, the header closes again.
 */
public class PtrFrameLayout extends ViewGroup {
	public final static byte PTR_STATUS_INIT = 1;
	public final static byte PTR_STATUS_PREPARE = 2;
	public final static byte PTR_STATUS_LOADING = 3;
	public final static byte PTR_STATUS_COMPLETE = 4;

	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private PtrUIHandler mPtrUIHandler;
	private float mResistance = 1.7f;
	private float mRatioOfHeaderHeightToRefresh = 1.2f;
	private int mDurationToClose = 200;
	private int mDurationToCloseHeader = 1000;
	private boolean mPullToRefresh = false;
	private boolean mKeepHeaderWhenRefresh = true;
	private boolean mInterceptEventWhileWorking = false;

	private byte mStatus = PTR_STATUS_INIT;
	/** How far the header and the content are pulled down, in pixels. */
	private float mPos;
	private boolean mPulling;
	private float mDownY, mLastY;
	private final int mTouchSlop;
	private ValueAnimator mScroll;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the header and the object that shows the states in it. */
	protected void setHeaderView(View header, PtrUIHandler uiHandler) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		mPtrUIHandler = uiHandler;
		addView(header);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mHeaderView) {
				mContent = getChildAt(i);
			}
		}
		if (mHeaderView != null) {
			mHeaderView.bringToFront();
		}
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void setResistance(float resistance) {
		mResistance = resistance;
	}

	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		mRatioOfHeaderHeightToRefresh = ratio;
	}

	public void setDurationToClose(int duration) {
		mDurationToClose = duration;
	}

	public void setDurationToCloseHeader(int duration) {
		mDurationToCloseHeader = duration;
	}

	public void setPullToRefresh(boolean pullToRefresh) {
		mPullToRefresh = pullToRefresh;
	}

	public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
		mKeepHeaderWhenRefresh = keepOrNot;
	}

	/** When true, touches are swallowed while a refresh runs or the header closes after it. */
	public void setInterceptEventWhileWorking(boolean yes) {
		mInterceptEventWhileWorking = yes;
	}

	boolean isPullToRefresh() {
		return mPullToRefresh;
	}

	/** How far the content must be pulled down before a refresh begins. */
	int getOffsetToRefresh() {
		return (int) (getHeaderHeight() * mRatioOfHeaderHeightToRefresh);
	}

	private int getHeaderHeight() {
		return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		if (mHeaderView != null) {
			mHeaderView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		if (mContent != null) {
			mContent.measure(width, MeasureSpec.makeMeasureSpec(
					getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop() + (int) mPos;
		if (mHeaderView != null) {
			mHeaderView.layout(left, top - getHeaderHeight(), left + mHeaderView.getMeasuredWidth(), top);
		}
		if (mContent != null) {
			mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if (!isEnabled() || mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(e);
		}
		if (!mPulling && (mStatus == PTR_STATUS_LOADING || mStatus == PTR_STATUS_COMPLETE)) {
			return mInterceptEventWhileWorking || super.dispatchTouchEvent(e);
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = e.getY();
			mPulling = false;
			if (mScroll != null && mScroll.isRunning() && mPos > 0) {
				// A finger catches a closing header and goes on pulling it.
				mScroll.cancel();
				mPulling = true;
				return true;
			}
			super.dispatchTouchEvent(e);
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = e.getY();
			if (!mPulling) {
				if (y - mDownY > mTouchSlop && mPtrHandler != null
						&& mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
					mPulling = true;
					mLastY = y;
					// The content lets go of the gesture, so no click or scroll comes of it.
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				return super.dispatchTouchEvent(e);
			}
			moveTo(Math.max(0, mPos + (y - mLastY) / mResistance));
			mLastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				onRelease();
				return true;
			}
			return super.dispatchTouchEvent(e);
		}
		return super.dispatchTouchEvent(e);
	}

	private void moveTo(float pos) {
		if (mStatus == PTR_STATUS_INIT && pos > 0) {
			mStatus = PTR_STATUS_PREPARE;
			if (mPtrUIHandler != null) {
				mPtrUIHandler.onUIRefreshPrepare(this);
			}
		}
		int last = (int) mPos;
		mPos = pos;
		int current = (int) pos;
		if (current != last) {
			mHeaderView.offsetTopAndBottom(current - last);
			mContent.offsetTopAndBottom(current - last);
			invalidate();
			if (mPtrUIHandler != null) {
				float height = Math.max(1, getHeaderHeight());
				mPtrUIHandler.onUIPositionChange(this, mPulling, mStatus, current, last, current / height, last / height);
			}
		}
		if (mPulling && mPullToRefresh && mStatus == PTR_STATUS_PREPARE && current >= getOffsetToRefresh()) {
			startRefresh();
		}
	}

	private void onRelease() {
		if (mStatus == PTR_STATUS_PREPARE && mPos >= getOffsetToRefresh()) {
			startRefresh();
		} else if (mStatus == PTR_STATUS_LOADING) {
			scrollHeaderTo(mKeepHeaderWhenRefresh ? getHeaderHeight() : 0, mDurationToClose);
		} else {
			scrollHeaderTo(0, mStatus == PTR_STATUS_COMPLETE ? mDurationToCloseHeader : mDurationToClose);
		}
	}

	private void startRefresh() {
		mStatus = PTR_STATUS_LOADING;
		if (mPtrUIHandler != null) {
			mPtrUIHandler.onUIRefreshBegin(this);
		}
		if (!mPulling) {
			scrollHeaderTo(mKeepHeaderWhenRefresh ? getHeaderHeight() : 0, mDurationToClose);
		}
		// The handler may call refreshComplete() at once, which closes the header again.
		if (mPtrHandler != null) {
			mPtrHandler.onRefreshBegin(this);
		}
	}

	/** Ends the running refresh and closes the header. */
	public void refreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		mStatus = PTR_STATUS_COMPLETE;
		if (mPtrUIHandler != null) {
			mPtrUIHandler.onUIRefreshComplete(this);
		}
		if (!mPulling) {
			scrollHeaderTo(0, mDurationToCloseHeader);
		}
	}

	private void scrollHeaderTo(final int to, int duration) {
		if (mScroll != null) {
			mScroll.cancel();
		}
		if ((int) mPos == to) {
			moveTo(to);
			onScrollEnd();
			return;
		}
		mScroll = ValueAnimator.ofFloat(mPos, to);
		mScroll.setDuration(duration);
		mScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Float) animation.getAnimatedValue());
			}
		});
		mScroll.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					onScrollEnd();
				}
			}
		});
		mScroll.start();
	}

	/** Once the header is closed after a pull or a refresh, the frame is ready for the next one. */
	private void onScrollEnd() {
		if ((int) mPos == 0 && (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE)) {
			mStatus = PTR_STATUS_INIT;
			if (mPtrUIHandler != null) {
				mPtrUIHandler.onUIReset(this);
			}
		}
	}
}
