/*
 * Shows the title, duration and price of the video passed in the intent, and takes payment for it
 * through Billing.pay with the chosen payment way. initView stores the detail and the chosen price
 * in fields, and the OK button's listener reads both back.
 */
package com.mobile.sns.pay;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import billing.Billing;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.jsonbean.VideoInfo;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.utils.ToastCustom;

/**
 * 购买视频：显示视频名称、时长和观看（type "intent_play"）或下载（"intent_download"）价格，
 * 经支付服务付款；只有付款成功才标记 VideoPlayActivity.ispay。
 */
public class VideoPay extends BaseActivity {

	private VideoInfo.VideoDetail detail;
	private String price;

	@Override
	public void init() {
		setTitleString("购买");
	}

	@Override
	public void initView() {
		detail = (VideoInfo.VideoDetail) getIntent().getSerializableExtra(VideoPlayActivity.VIDEOINFO);
		// Any type other than "intent_download", null included, counts as watching, so the view
		// price and the 观看价格 label are used.
		boolean download = "intent_download".equals(getIntent().getStringExtra("type"));
		if (detail != null) {
			// When no detail came in, price stays null and the click handler's detail check keeps
			// Billing.pay from being called.
			price = download ? detail.download_price : detail.view_price;
			((TextView) findViewById(R.id.tv_videoName)).setText(detail.title);
			((TextView) findViewById(R.id.tv_videoTiem)).setText(detail.duration);
			((TextView) findViewById(R.id.tv_videoExpense)).setText(price);
		}
		((TextView) findViewById(R.id.tv_player_or_download)).setText(download ? "下载价格：" : "观看价格：");
	}

	@Override
	public void initListener() {
		findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The radio buttons are checked in order: wx first, then cft, and zfb when neither
				// is checked. For example, no choice at all pays by zfb.
				String way = ((RadioButton) findViewById(R.id.rb_wx)).isChecked() ? "wx"
						: ((RadioButton) findViewById(R.id.rb_cft)).isChecked() ? "cft" : "zfb";
				if (detail != null && Billing.pay(detail.id, price, way)) {
					VideoPlayActivity.ispay = true;
					ToastCustom.showToast(VideoPay.this, "支付成功", 1900);
					finish();
				} else {
					ToastCustom.showToast(VideoPay.this, "支付未完成", 1900);
				}
			}
		});
	}

	@Override
	public void InitData() {
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_pay;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
}
