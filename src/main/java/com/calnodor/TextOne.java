/*
 * Activity whose layout is R.layout.text; it looks up two text views and opens VideoPay when the
 * first one is tapped. It also holds an Interactive task that posts the saved user id and a fixed
 * mobile number to the setMobile API and logs the reply. A Handler writes each message's object
 * text into the second view.
 */
package com.calnodor;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.pay.VideoPay;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class TextOne extends BaseActivity {
	private TextView tv_tv;
	private TextView tv_show;
	Interactive interactive=new Interactive() {

		@Override
		public void onPreExecute(int taskNum) {
		}

		@Override
		public Object doInBackground(Object request, int taskNum) {
			Map<String, String> params = new HashMap<String, String>();
			// Falls back to an empty uid when no user id has been saved under that key.
			params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
			params.put("mobile", "10000000000");
			// The returned object becomes the result passed to onPostExecute.
			return RequestDataManager.PostPersonData("index.php?m=Api&a=setMobile", params, "UTF-8");
		}

		@Override
		public void onPostExecute(Object result, int taskNum) {
			// result must be non-null here, or toString throws.
			Log.e("result", result.toString());
		}

		@Override
		public void onCancelled(int taskNum) {
			
		}
	};
	Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be non-null, and tv_show must already be set by initView, or this line
			// throws.
			tv_show.setText(msg.obj.toString());
		};
	};
	@Override
	public void init() {
	}

	@Override
	public void initView() {
		tv_tv=generateFindViewById(R.id.tv_tv);
		tv_show=generateFindViewById(R.id.tv_show);
	}

	@Override
	public void InitData() {
	}

	@Override
	public void initListener() {
		// tv_tv is set only in initView, so initView must run before this listener is attached.
		tv_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(TextOne.this,VideoPay.class));
			}
		});
		
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.text;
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

}
