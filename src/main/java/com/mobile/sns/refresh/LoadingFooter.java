package com.mobile.sns.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mobile.sns.R;
import com.mobile.sns.utils.NetworkTools;

/**
 * The "load more" footer of a list or grid (layout loading_footer). Idle and TheEnd show
 * nothing, Loading shows progress, InvalidateNet shows that the network failed. Loading asked for
 * without a network turns into InvalidateNet.
 */
public class LoadingFooter {
	private final Context mContext;
	private final View mView;
	private final View mLoading;
	private final View mInvalidateNet;
	private State mState = State.Idle;

	public enum State {
		Idle, Loading, TheEnd, InvalidateNet
	}

	public LoadingFooter(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
		mLoading = mView.findViewById(R.id.linearlayout_loading_layout);
		mInvalidateNet = mView.findViewById(R.id.txt_invalidatenet);
		setState(State.Idle);
	}

	public View getView() {
		return mView;
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		if (state == State.Loading && !NetworkTools.isNetworkAvailable(mContext)) {
			state = State.InvalidateNet;
		}
		mState = state;
		mLoading.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
		mInvalidateNet.setVisibility(state == State.InvalidateNet ? View.VISIBLE : View.GONE);
	}
}
