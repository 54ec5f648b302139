/*
 * Shows a page inside an HTML5WebView: its URL and title come from the WEB_URL and WEB_TITLE
 * intent extras. When there is saved state it restores that instead of loading the URL. The view's
 * left top button closes the screen, and onResume/onPause report to JPush.
 */
package com.mobile.sns.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.mobile.sns.view.HTML5WebView;

public class WebActivity extends Activity{
	public static final String WEB_TITLE = "com.vbo.video.ui.WebActivity.web_title";
	public static final String WEB_URL = "com.vbo.video.ui.WebActivity.web_url";
	private HTML5WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the window title; it must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    mWebView = new HTML5WebView(this, new HTML5WebView.CallBackListener() {
			
			@Override
			public void rightTopButtonClick() {
			}
			
			@Override
			public void leftTopButtonClick() {
				finish();
			}
		});
	    
	    if (savedInstanceState != null) {
	        mWebView.restoreState(savedInstanceState);
	    } else {
	        mWebView.loadUrl(getIntent().getStringExtra(WEB_URL));
	    }
	    // The title is always set from the intent, even when the page itself comes from saved
	    // state.
	    mWebView.setTitleString(getIntent().getStringExtra(WEB_TITLE));
	    setContentView(mWebView.getLayout());
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(WebActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(WebActivity.this);
	}
}
