/*
 * Shows the entry screen that sends the user to registration, to login, or to a web page with the
 * user agreement. A receiver is registered in init and unregistered in onDestroy. It listens for
 * CLOSE_TAG and finishes the screen, so another screen can close this one by broadcasting that
 * action. initView hides the top bar and underlines the agreement text, initListener routes all
 * three views to onClick, and onClick picks the target screen by view id.
 */
package com.mobile.sns.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;

public class ChooseLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_xiahuaxian;
	private Button btn_register_skip, btn_login_skip;
	/**
	 * Action string other screens broadcast to close this one; it must match the filter built in
	 * initBroadCast.
	 */
	public static final String CLOSE_TAG = "com.vbo.video.ui.login_register_Activity.closetag";
	private CloseBroadCastReceiver mCloseBroadCastReceiver;

	@Override
	public void init() {
		initBroadCast();
	}

	/**
	 * 初始化广播
	 */
	private void initBroadCast() {
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		IntentFilter filter = new IntentFilter(
				CLOSE_TAG);
		registerReceiver(mCloseBroadCastReceiver, filter);
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in initBroadCast so the receiver does not stay registered
		// after the activity is gone.
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}
	
	public class CloseBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ChooseLoginActivity.this.finish();
		}
	}

	@Override
	public void initView() {
		hideTopLeftButton(); // 隐藏btntopleft
		hideTopBar();
		btn_register_skip = generateFindViewById(R.id.btn_register_skip);
		btn_login_skip = generateFindViewById(R.id.btn_login_skip);
		tv_xiahuaxian = generateFindViewById(R.id.tv_xiahuaxian); // 文字下划线
		// The underline marks this text as the link that onClick uses to open the agreement page.
		tv_xiahuaxian.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void InitData() {

	}

	@Override
	public void initListener() {
		tv_xiahuaxian.setOnClickListener(this);
		btn_register_skip.setOnClickListener(this);
		btn_login_skip.setOnClickListener(this);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_choose_login;
	}

	@Override
	protected void LeftTopButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_register_skip:
			startActivity(new Intent(ChooseLoginActivity.this,
					RegisterActivity.class));
			break;
		case R.id.btn_login_skip:
			startActivity(new Intent(ChooseLoginActivity.this, LoginActivity.class));
			break;
		case R.id.tv_xiahuaxian:// 服务协议
			intent = new Intent();
			intent.setClass(this,WebActivity.class);
			
			// The page title and address travel as extras under these fully qualified keys, so
			// changing a key string changes what the receiving screen can look up.
			intent.putExtra("com.vbo.video.ui.WebActivity.web_title", "用户协议");
			intent.putExtra("com.vbo.video.ui.WebActivity.web_url",
					"http://media.example/Home/Protocol/index");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
