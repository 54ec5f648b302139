/*
 * Runs the first half of password recovery: it sends a verification code to a phone number or
 * email, then checks the code. sendCode validates the account and issues request 0; when that
 * succeeds, a 60-second countdown runs on the send button. The Next button runs ischeck and issues
 * request 1; when that succeeds, ForgetSetPassword opens with the account. Both requests share one
 * Interactive, whose doInBackground and onPostExecute branch on the same id. The static counter
 * currntTime is shared by the countdown thread, the handler and the exits that reset it to zero,
 * and the CLOSE_TAG receiver lets ForgetSetPassword finish this screen once the password is set.
 */
package com.mobile.sns.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.StringFormat;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 * 
 */
@SuppressLint("HandlerLeak")
public class ForgetPassword extends BaseActivity implements View.OnClickListener {
	private Button btnNext;
	private EditText et_account;
	private EditText et_code;
	private Button btnSend;
	private Button btnCountdown;
	/**
	 * ForgetSetPassword broadcasts this after a successful reset, and the receiver below finishes
	 * this screen in response.
	 */
	public static final String CLOSE_TAG = "com.vbo.video.ui.forgetpassword";
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	/**
	 * Seconds left before a new code may be requested. It is static, so every instance and the
	 * countdown thread share one value, and setting it to 0 ends the countdown loop after the
	 * current one-second sleep.
	 */
	public static int currntTime = 60;

	@Override
	public void init() {
		setTitleString("忘记密码");
		initBroadCast();
	}

	/**
	 * 初始化广播
	 */
	private void initBroadCast() {
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		IntentFilter filter = new IntentFilter(CLOSE_TAG);
		registerReceiver(mCloseBroadCastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}

	public class CloseBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ForgetPassword.this.finish();
		}
	}

	@Override
	public void initView() {
		et_account = generateFindViewById(R.id.et_account);
		et_code = generateFindViewById(R.id.et_code);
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
		return R.layout.activity_forget_password;
	}

	@Override
	protected void LeftTopButtonClick() {
		// Zeroing the counter makes the countdown thread leave its loop instead of running on
		// after the screen closes.
		currntTime = 0;
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	/**
	 * Checks run in order: non-blank account, non-empty code, then account format. Each failure
	 * shows one toast and falls through to false, so only the first problem is reported.
	 */
	private boolean ischeck() {
		String account = et_account.getText().toString();
		String code = et_code.getText().toString();
		if (account.trim().length() == 0) {
			ToastCustom.showToast(ForgetPassword.this, getResources()
					.getString(R.string.login_emptyAccount), 1900);
			et_account.requestFocus();
		} else if (code.length() == 0) {
			ToastCustom.showToast(ForgetPassword.this, getResources()
					.getString(R.string.login_inputcode), 1900);
			et_account.requestFocus();
		} else {
			// The account passes if it starts with "1" and has exactly 11 characters, or if
			// Tool.isEmail accepts it; "13800000000" passes and "1380000" fails. substring(0, 1)
			// cannot go out of range here because the first branch already rejected a blank
			// account.
			if (!((account.substring(0, 1).equals("1") && account.length() == 11) || Tool
					.isEmail(account))) {
				ToastCustom.showToast(ForgetPassword.this, getResources()
						.getString(R.string.login_inputPhoneNo), 1900);
			} else {
				return true;
			}
		}

		return false;
	}

	private void sendCode() {
		String account = et_account.getText().toString();
		if (Tool.isEmpty(account)) {
			ToastCustom.showToast(this, R.string.register_send_code_null, 2000);
			return;
		}
		if ((account.substring(0, 1).equals("1") && account.length() == 11)
				|| Tool.isEmail(account)) {
			DialogUtils.startProgressDialog(ForgetPassword.this);
			// Disabling the button blocks repeated sends until onPostExecute re-enables it or the
			// countdown reaches zero.
			btnSend.setClickable(false);
			exeRequest(0, null, interactive);
		} else {
			ToastCustom.showToast(this, R.string.login_inputPhoneNo, 2000);
			return;
		}
	}

	Interactive interactive = new Interactive() {
		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public void onPostExecute(Object result, int id) {
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(ForgetPassword.this, getResources()
						.getString(R.string.server_error), 1900);
				DialogUtils.DismissProgressDialog();
				// sendCode disabled the send button, so a failed request 0 must restore its label
				// and clickability here.
				if (id == 0) {
					btnSend.setText(R.string.login_sendpsw);
					btnSend.setClickable(true);
				}
			} else {
				Log.e("验证码", result.toString());
				OneResult res = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj;
				try {
					obj = parser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, id);
					return;
				}
				res = gson.fromJson(obj, OneResult.class);
				// Result 0 shows the server's content text and, for request 0, re-enables the send
				// button; result 1 is the success path for both requests.
				if (res.getResult() == 0) {
					Log.e("ToastCustom", res.getContent());
					ToastCustom.showToast(ForgetPassword.this,
							res.getContent(), 1900);
					if (id == 0) {
						btnSend.setVisibility(View.VISIBLE);
						btnSend.setText(R.string.login_sendpsw);
						btnSend.setClickable(true);
					}
					DialogUtils.DismissProgressDialog();
				} else if (res.getResult() == 1) {
					DialogUtils.DismissProgressDialog();
					if (id == 0) {
						// A successful send leaves the button disabled; the countdown handler
						// re-enables it when the counter reaches zero.
						updateSendMess();
					} else if (id == 1) {
						ToastCustom.showToast(ForgetPassword.this,
								res.getContent(), 1900);
						// Zeroing the counter ends any running countdown before moving on to
						// ForgetSetPassword.
						currntTime = 0;
						DialogUtils.DismissProgressDialog();
						Intent intent=new Intent(ForgetPassword.this,ForgetSetPassword.class);
						// ForgetSetPassword reads the account under the "username" extra and posts
						// it as the account whose password is set.
						intent.putExtra("username", et_account.getText().toString());
						startActivity(intent);
					}
				}
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public Object doInBackground(Object arg, int id) {
			if (id == 0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("tel", et_account.getText().toString());
				// The account goes out as "tel" even when it is an email address, always with type
				// "2".
				params.put("type", "2");
				String result = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=sendNum", params, "UTF-8");
				Log.e("result", result);
				return result;
			} else if (id == 1) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("tel", et_account.getText().toString());
				// The check request sends the account again together with the entered code.
				params.put("number", et_code.getText().toString());
				String result = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=checkNum", params, "UTF-8");
				Log.e("result", result);
				return result;
			}
			return null;
		}

		@Override
		public void onCancelled(int id) {
		}
	};
	/**
	 * The activity is constructed on the main thread, so this handler processes its messages
	 * there; the countdown thread posts here instead of touching the button itself.
	 */
	Handler myTimerSendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While seconds remain, the button shows them through the register_time format and
			// stays unclickable; at 0 it returns to the send label and becomes clickable.
			if (currntTime > 0) {
				btnSend.setVisibility(View.VISIBLE);
				btnSend.setText(StringFormat.stringToFormat(ForgetPassword.this,
						R.string.register_time, String.valueOf(currntTime)));
				btnSend.setClickable(false);
			} else {
				btnSend.setVisibility(View.VISIBLE);
				btnSend.setText(R.string.login_sendpsw);
				btnSend.setClickable(true);
			}
		}
	};

	private void updateSendMess() {
		// Each call restarts from 60. The thread sleeps one second, decrements and then posts, so
		// the first update shows 59 and the sixtieth, at 0, restores the send label.
		currntTime = 60;
		new Thread(new Runnable() {
			@Override
			public void run() {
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

	public static void main(String[] args) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			sendCode();
			break;
		case R.id.btnNext:
			if (ischeck()) {
				// Only the verify request is guarded by a network check; sendCode posts without
				// one.
				if (!NetworkTools.isNetworkAvailable(this)) {
					ToastCustom.showToast(this,
							getString(R.string.is_not_internet), 1900);
					return;
				}
				DialogUtils.startProgressDialog(ForgetPassword.this);
				exeRequest(1, null, interactive);
			}
			break;
		}

	}
}
