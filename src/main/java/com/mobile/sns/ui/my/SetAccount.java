/*
 * Lets the user change the account's phone number or email in three server steps that chain
 * together. The send button validates the input, posts request id 0 and, once the server replies
 * with result 1, starts a 60-second countdown. The next button validates both fields and posts
 * request id 1 to check the code. A result of 1 stops the countdown and chains request id 2, which
 * saves the new value on the server. On success the value is stored in preferences, a growth
 * record is reported, a broadcast is sent and the screen closes.
 */
package com.mobile.sns.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.HttpUtil;
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.StringFormat;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe:修改手机号或邮箱
 */
public class SetAccount extends BaseActivity implements View.OnClickListener{
	private EditText et_account;
	private EditText et_code;
	private Button btnSend;
	private Button btnNext;
	/**
	 * Holds the "id" extra: "phone" picks the phone texts, checks and endpoint, and any other
	 * value picks the email ones.
	 */
	private String type;
	private String account;

	@Override
	public void init() {
		// init reads the views, so initView must already have run for the setHint calls below.
		type = getIntent().getStringExtra("id");
		if ("phone".equals(type)) {
			setTitleString("修改手机号");
			et_account.setHint("请输入新手机号");
		} else {
			setTitleString("修改邮箱");
			et_account.setHint("请输入新邮箱");
		}
	}

	@Override
	public void initView() {
		et_account = generateFindViewById(R.id.et_account);//手机号或邮箱
		et_code = generateFindViewById(R.id.et_code);//验证码
		btnSend = generateFindViewById(R.id.btnSend);//发送按钮
		btnNext = generateFindViewById(R.id.btnNext);//下一步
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
		return R.layout.page_changeaccount_step2;
	}

	@Override
	protected void LeftTopButtonClick() {
		// Setting the shared counter to 0 ends the countdown thread's loop at its next check, so
		// it stops posting ticks to this closing screen.
		SetAccount.currntTime=0;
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
	 * One callback object serves all three request ids: doInBackground builds and posts the
	 * request for the id, and onPostExecute handles the reply for the same id.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {
		}
		
		@Override
		public void onPostExecute(Object result, int id) {
			// An empty reply counts as a server error; for id 0 the send button is restored,
			// because sendCode made it unclickable.
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(SetAccount.this,
						getResources().getString(
								R.string.server_error), 1900);
				DialogUtils.DismissProgressDialog();
				if(id == 0){
					btnSend.setText(R.string.login_sendpsw);
					btnSend.setClickable(true);
				}
			} else {
				// 解析返回结果
				Log.e("验证码", result.toString());
				OneResult mOneResult = new OneResult();
				Gson mGson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj;
				try {
					// Gson maps the parsed object onto OneResult, whose result code picks the
					// branch below.
					obj = parser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, id);
					return;
				}
				mOneResult = mGson.fromJson(obj,OneResult.class);
				// Result 0 means the server refused; its content text is shown as the reason.
				if (mOneResult.getResult() == 0) {
					Log.e("ToastCustom", mOneResult.getContent());
					ToastCustom.showToast(SetAccount.this,
							mOneResult.getContent(), 1900);
					if(id == 0){
						btnSend.setText(R.string.login_sendpsw);
						btnSend.setClickable(true);
					}
					DialogUtils.DismissProgressDialog();
				} else if (mOneResult.getResult() == 1) {
					DialogUtils.DismissProgressDialog();
					if(id == 0){
						// The code was sent: the send button stays disabled while updateSendMess
						// counts down.
						updateSendMess();
					}else if(id == 1){
						ToastCustom.showToast(SetAccount.this,
								mOneResult.getContent(), 1900);
						DialogUtils.DismissProgressDialog();
						// The countdown stops before the save request is chained, because the code
						// has already been accepted.
						SetAccount.currntTime=0;
						exeRequest(2, null, interactive);
					}else if(id == 2){
						// The new value is stored locally so that other screens read it;
						// HttpUtil.setIntegral gets 2 for a phone change and 1 for an email
						// change.
						if(type.equals("phone")){
							SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.mobile", et_account.getText().toString());
							HttpUtil.setIntegral(2, SetAccount.this);
						}else{
							SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.email", et_account.getText().toString());
							HttpUtil.setIntegral(1, SetAccount.this);
						}
						sendBroadcast(new Intent("com.vbo.video.ui.login_register_Activity.closetag"));
						SetAccount.this.finish();
						
					}
				}
				// Dismissing the dialog here covers every parsed reply, including result codes
				// other than 0 and 1.
				DialogUtils.DismissProgressDialog();
			}
		}
 
		@Override
		public void onCancelled(int id) {
		}
		
		@Override
		public Object doInBackground(Object arg0, int id) {
			// Any id other than 0, 1 or 2 returns null, which onPostExecute treats as a server
			// error.
			String result=null;
			if(id==0){
				Map<String, String> params = new HashMap<String, String>();
				params.put("tel", et_account.getText().toString());
				// The account goes under "tel" even when it is an email address, always with type
				// "1".
				params.put("type", "1");
				result = RequestDataManager.PostPersonData("index.php?m=Api&a=sendNum", params ,"UTF-8");
				Log.e("result", result);
			}else if(id==1){
				Map<String, String> params = new HashMap<String, String>();
				params.put("tel", et_account.getText().toString());
				// Sends the typed account together with the typed code, so the server can match
				// the code against the account it was sent to.
				params.put("number", et_code.getText().toString());
				result = RequestDataManager.PostPersonData("index.php?m=Api&a=checkNum", params ,"UTF-8");
				Log.e("result", result);
			}else if(id==2){
				Map<String, String> params = new HashMap<String, String>();
				// The user id comes from preferences and defaults to an empty string when none is
				// stored.
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				Log.e("et_account", et_account.getText().toString());
				if("phone".equals(type)){
					params.put("mobile", et_account.getText().toString());
					result = RequestDataManager.PostPersonData("index.php?m=Api&a=setMobile",params, "UTF-8");
				}else{
					params.put("email",et_account.getText().toString());
					result = RequestDataManager.PostPersonData("index.php?m=Api&a=setEmail",params, "UTF-8");
				}
			}return result;
		}
	
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			sendCode();
			break;
		case R.id.btnNext:
			if (ischeck()) {
				// The network is checked before the progress dialog starts, so no dialog is left
				// open when the device is offline.
				if(!NetworkTools.isNetworkAvailable(this)){
					ToastCustom.showToast(this,getString(R.string.is_not_internet), 1900);
					return;
				}
				DialogUtils.startProgressDialog(this); 
				exeRequest(1, null, interactive);//验证码验证
			}
			break;
		}
	}
	/**
	 * Runs its checks in order: empty account, empty code, then format by type. The first failure
	 * shows a toast and focuses its field, and true is returned only when every check passes.
	 */
	private boolean ischeck() {
		boolean b = false;
		String account = et_account.getText().toString();
		String code = et_code.getText().toString();
		if (account.trim().length() == 0) {
			ToastCustom.showToast(this, getResources().getString(
					R.string.login_emptyAccount), 1900);
			et_account.requestFocus();
		} else if (code.length() == 0) {
			ToastCustom.showToast(this, getResources().getString(
					R.string.login_inputcode), 1900);
			et_code.requestFocus();
		}else if(type.equals("phone")){
			// A phone passes only when it is 11 characters and starts with "1"; for example, "1"
			// followed by ten digits passes, while 10 or 12 characters fail.
			if (account.substring(0, 1).equals("1") && (account.length() == 11)) {
				b = true;
			}else{
				ToastCustom.showToast(this, getResources()
						.getString(R.string.change_account_inout_phone), 1900);
				et_account.requestFocus();
			}
			
		}else{
			if(Tool.isEmail(account)){
				b = true;
			}else{
				ToastCustom.showToast(this, getResources()
						.getString(R.string.change_account_inout_email), 1900);
				et_account.requestFocus();
			}
		}
		return b;
	}
	/**
	 * 设置发送验证码
	 */
	private void sendCode() {
		String account = et_account.getText().toString();
		if(Tool.isEmpty(account)){
			ToastCustom.showToast(this, R.string.register_send_code_null,2000);
		}else{
			// Either format is accepted here, whatever type is, and the same shape checks as
			// ischeck are used.
			if ((account.substring(0, 1).equals("1") && (account.length() == 11))||Tool.isEmail(account)) {
					DialogUtils.startProgressDialog(this);
					// The button stays unclickable until a failed reply restores it or the
					// countdown ends.
					btnSend.setClickable(false);
					exeRequest(0, null, interactive);
			} else {
				ToastCustom.showToast(this, R.string.login_inputPhoneNo,2000);
			}
		}
	}
	
	/**
	 * Static seconds counter shared by the countdown thread, the handler and the back button. A
	 * value of 0 means no countdown is running.
	 */
	static public int currntTime=60;     //单位为秒s
    @SuppressLint("HandlerLeak")
	Handler myTimerSendHandler = new Handler(){
		public void handleMessage(Message msg){
			// For example, after the first tick currntTime is 59 and the label becomes
			// R.string.register_time formatted with "59".
			if(currntTime>0){
				btnSend.setVisibility(View.VISIBLE);
				btnSend.setText(StringFormat.stringToFormat
						(SetAccount.this, R.string.register_time,String.valueOf(currntTime)));
				btnSend.setClickable(false);
			}else{
				btnSend.setVisibility(View.VISIBLE);
				btnSend.setText(R.string.login_sendpsw);
				btnSend.setClickable(true);
			}

		};
	};

	private void updateSendMess() {
		// Reset before the thread starts, so the loop condition holds on its first check.
		currntTime=60;
	    new Thread(new Runnable(){
	        public void run() {
	           // Each pass sleeps one second, decrements and posts a message. After 60 passes the
	           // counter reaches 0 and the last message restores the button; setting it to 0
	           // elsewhere ends the loop early.
	           while(currntTime>0){
	                try {
	                	Thread.sleep(1000);
	    	            currntTime--;
	    	            myTimerSendHandler.sendEmptyMessage(0);
	                }catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	           }
	            if(currntTime==0){
	            }
	        }
	    }).start();

	}	
}
