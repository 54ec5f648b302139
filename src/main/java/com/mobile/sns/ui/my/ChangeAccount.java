/*
 * Verifies the logged-in account with a code before SetAccount is opened. The send button asks the
 * server to send a code (request 0) and the next button checks the typed code (request 1), both
 * through exeRequest and the shared interactive callback. Once a code is sent, a background thread
 * counts the static currntTime down from 60 once a second, and a handler relabels the send button
 * until it reaches zero. Setting currntTime to 0, as the back paths and the move to SetAccount do,
 * ends that count. A broadcast with the close action finishes the activity; its receiver is
 * registered in init and unregistered in onDestroy.
 */
package com.mobile.sns.ui.my;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.StringFormat;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;

public class ChangeAccount extends BaseActivity implements OnClickListener{
	private EditText et_account,et_code;
	private Button btnSend,btnNext;
	/**
	 * Static, so every instance and the countdown thread share it; any value at or below 0 ends
	 * the countdown loop.
	 */
	public static int currntTime = 60;
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	
	@Override
	public void init() {
		setTitleString("验证帐户");
		initBroadCast();
		// init writes to et_account, so it needs initView to have bound the views first.
		String phone = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.mobile", "");
		String email = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.email", "");
		// With "phone" as the id extra, the stored mobile is shown and the email is the fallback;
		// any other id prefers the email and falls back to the mobile.
		if("phone".equals(getIntent().getStringExtra("id"))){
				if(Tool.isEmpty(phone)){
					et_account.setText(email);
				}else{
					et_account.setText(phone);
				}
		
		}else{
			if(Tool.isEmpty(email)){
				et_account.setText(phone);
			}else{
				et_account.setText(email);
			}
		}
	}

	private void initBroadCast() {
		 mCloseBroadCastReceiver = new CloseBroadCastReceiver();
	        // Only broadcasts with this action reach the receiver.
	        IntentFilter intentFilter = new IntentFilter("com.vbo.video.ui.login_register_Activity.closetag");
	        registerReceiver(mCloseBroadCastReceiver, intentFilter);
	}

	@Override
	public void initView() {
		et_account = generateFindViewById(R.id.et_account);
		et_code=generateFindViewById(R.id.et_code);
		btnSend = generateFindViewById(R.id.btnSend);
		btnNext = generateFindViewById(R.id.btnNext);
		
	}

	@Override
	public void InitData() {
		
		
	}

	@Override
	public void initListener() {
		btnSend.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.page_changeaccount_step1;
	}

	@Override
	protected void LeftTopButtonClick() {
		// Zero ends a running countdown at its next check.
		currntTime = 0;
		finish();
		
	}

	@Override
	protected void RightTopButtonClick() {
		
		
	}

	@Override
	protected void onBackKeyDown() {
		currntTime = 0;
		finish();
	}
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initBroadCast.
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			sendCode();
			break;
		case R.id.btnNext:
			// Validation runs first, then a network check, so no request is sent while offline.
			if (ischeck()) {
				if (!NetworkTools.isNetworkAvailable(this)) {
					ToastCustom.showToast(this, getString(R.string.is_not_internet), 1900);
				} else {
					DialogUtils.startProgressDialog(this);
					exeRequest(1, null, interactive);
				}

			}
			break;

		default:
			break;
		}
		
	}
	
	private boolean ischeck() {
		boolean flag = false;
		String account = et_account.getText().toString();
		String code = et_code.getText().toString();
		 // A non-blank account has at least one character, which the substring(0, 1) below needs.
		 if (account.trim().length() == 0) {
			ToastCustom.showToast(this,
					getResources().getString(R.string.login_emptyAccount), 1900);
			et_account.requestFocus();
		} else if (code.length() == 0) {
			ToastCustom.showToast(this,
					getResources().getString(R.string.login_inputcode), 1900);
			et_account.requestFocus();
		} else if ((account.substring(0, 1).equals("1") && account.length() == 11)||Tool.isEmail(account)){
			flag = true;
		} else {
			ToastCustom.showToast(this,
					getResources().getString(R.string.login_inputPhoneNo), 1900);
		}
		return flag;
	}

	private void sendCode() {
		String account = et_account.getText().toString();
		if (Tool.isEmpty(account)) {
			ToastCustom.showToast(this, R.string.register_send_code_null, 2000);
		} else {
			if ((account.substring(0, 1).equals("1") && account.length() == 11)||Tool.isEmail(account)) {
				DialogUtils.startProgressDialog(this);
				// Disabled until the answer comes back: an empty or result 0 answer enables it
				// again, and result 1 starts the countdown instead.
				btnSend.setClickable(false);
				exeRequest(0, null, interactive);
			} else {
				ToastCustom.showToast(this, R.string.login_inputPhoneNo, 2000);
			}
		}
	}

	// Counts the resend timer down once per second
	private void updateSendMess() {
		
		// Example: after the first second currntTime is 59 and the button shows 59 through
		// register_time; at 0 the handler restores login_sendpsw.
		currntTime = 60;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// If currntTime is set to 0 during a sleep, the decrement takes it to -1, one last
				// message restores the button and the loop ends.
				while (currntTime > 0) {
					try {
						Thread.sleep(1000);
						currntTime--;
						myTimerSendHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (currntTime == 0) {
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler myTimerSendHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (currntTime > 0) {
				btnSend.setVisibility(View.VISIBLE);
				btnSend.setText(StringFormat.stringToFormat(ChangeAccount.this,
						R.string.register_time, String.valueOf(currntTime)));
				btnSend.setClickable(false);
			} else {
				btnSend.setVisibility(View.VISIBLE);
				btnSend.setText(R.string.login_sendpsw);
				btnSend.setClickable(true);
			}
		}

	};
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int arg0) {

		}

		@Override
		public Object doInBackground(Object arg0, int requestCode) {
			Object object = null;
			if (requestCode == 0) {
				Map<String, String> map = new HashMap<String, String>();
				// Only the stored uid is sent; the typed account is checked in sendCode but not
				// posted.
				map.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				map.put("action", "android");
				String result = RequestDataManager.PostPersonData("index.php?m=Api&a=sendUserNum", map, "UTF-8");
				Log.e("result", result);
				object = result;
			} else if (requestCode == 1) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				map.put("code", et_code.getText().toString());
				map.put("action", "android");
				String result = RequestDataManager.PostPersonData("index.php?m=Api&a=checkUserNum", map, "UTF-8");
				Log.e("校验 验证码", map.keySet().toString());
				object = result;
			}
			return object;
		}

		@Override
		public void onPostExecute(Object result, int requestCode) {
			// An empty answer counts as a server error; for request 0 the send button is enabled
			// again.
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(ChangeAccount.this, getResources().getString(R.string.server_error), 1900);
				DialogUtils.DismissProgressDialog();
				if (requestCode == 0) {
					btnSend.setText(R.string.login_sendpsw);
					btnSend.setClickable(true);					
				}
				
			} else {
				Log.e("验证码", result.toString());
				OneResult res = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject Obj;
				try {
					Obj = parser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, requestCode);
					return;
				}
				res = gson.fromJson(Obj, OneResult.class);
				if (res.getResult() == 0) {
					ToastCustom.showToast(ChangeAccount.this, res.getContent(), 1900);
					if (requestCode == 0) {
						btnSend.setText(R.string.login_sendpsw);
						btnSend.setClickable(true);
					}
					DialogUtils.DismissProgressDialog();
				} else if (res.getResult() == 1) {
					DialogUtils.DismissProgressDialog();
					if (requestCode == 0) {
						updateSendMess();
					} else if (requestCode == 1) {
						
						ToastCustom
								.showToast(ChangeAccount.this,res.getContent(), 1900);
						DialogUtils.DismissProgressDialog();
						Intent intent = new Intent(ChangeAccount.this,SetAccount.class);
						intent.putExtra("id", getIntent().getStringExtra("id"));
						currntTime =0;
						startActivity(intent);
					}
				}
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public void onCancelled(int arg0) {

		}

	};
	public class CloseBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent delivered here finishes the activity; the filter in initBroadCast limits
            // which ones arrive.
            finish();
        }
    }
}
