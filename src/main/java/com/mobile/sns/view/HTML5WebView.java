/*
 * Builds a browser screen around itself. The constructor inflates custom_screen, puts this view
 * into its main_content frame, sends the two title-bar clicks to the listener, and installs a
 * chrome client that moves full-screen video into a separate container. Callers add getLayout() to
 * their hierarchy rather than this view, which already has a parent.
 */
package com.mobile.sns.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.sns.R;

/**
 * WebView that comes with its own screen (layout custom_screen): a title bar whose left and right
 * buttons go to the CallBackListener, the page below it, and a container over both in which a
 * page's video plays full screen.
 */
public class HTML5WebView extends WebView {
	private final View mLayout;
	private final FrameLayout mCustomViewContainer;
	private final TextView mTitle;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public interface CallBackListener {
		void leftTopButtonClick();

		void rightTopButtonClick();
	}

	public HTML5WebView(Context context, final CallBackListener listener) {
		super(context);
		// Inflated without a parent, so the root stays detached until a caller adds it.
		mLayout = LayoutInflater.from(context).inflate(R.layout.custom_screen, null);
		mCustomViewContainer = mLayout.findViewById(R.id.fullscreen_custom_content);
		mTitle = mLayout.findViewById(R.id.title);
		((FrameLayout) mLayout.findViewById(R.id.main_content)).addView(this,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLayout.findViewById(R.id.btn_type).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.leftTopButtonClick();
			}
		});
		mLayout.findViewById(R.id.layout_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.rightTopButtonClick();
			}
		});
		getSettings().setJavaScriptEnabled(true);
		// Links open in this view rather than in a browser.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Only one custom view at a time: a second request is refused by telling its
				// callback at once that it is hidden.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				mCustomView = view;
				mCustomViewCallback = callback;
				mCustomViewContainer.addView(view);
				mCustomViewContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onHideCustomView() {
				if (mCustomView == null) {
					return;
				}
				mCustomViewContainer.removeView(mCustomView);
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomView = null;
				// Tells the page the full-screen view is gone, only after it has been removed and
				// the state cleared.
				mCustomViewCallback.onCustomViewHidden();
			}
		});
	}

	/**
	 * The root to put on screen; this WebView sits inside it.
	 */
	public View getLayout() {
		return mLayout;
	}

	public void setTitleString(String title) {
		mTitle.setText(title);
	}
}
