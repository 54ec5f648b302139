/*
 * Completes password recovery by sending a new password for the account passed in as "username".
 * check validates the two password fields, the button starts request 0, and onPostExecute handles
 * the server reply. On success it clears the saved login state and broadcasts
 * ForgetPassword.CLOSE_TAG to close the recovery screen. It then opens LoginActivity and finishes
 * itself.
 */
package com.mobile.sns.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.CommonMethod;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;

public class ForgetSetPassword extends BaseActivity{
	private Button btn_Next;
	private EditText et_new_password,et_affirm_password;
	/**
	 * Account received from ForgetPassword under the "username" extra; it is the value posted as
	 * the account whose password changes.
	 */
	private String username;
	@Override
	public void init() {
		setTitleString("设置密码");
	}

	@Override
	public void initView() {
		username=getIntent().getStringExtra("username");
		et_new_password=generateFindViewById(R.id.et_password);
		et_affirm_password=generateFindViewById(R.id.et_confirm_password);
		btn_Next=generateFindViewById(R.id.btn_Next);
	}

	/**
	 * Checks run in order: both fields filled, each passing Tool.strLength, then both equal. The
	 * first failure shows its toast, focuses a field and returns false.
	 */
	private  boolean check() {
		if (Tool.isEmpty(et_new_password.getText())) {
			ToastCustom.showToast(this, "新密码不能为空！",1900);
			et_new_password.requestFocus();
		} else if (Tool.isEmpty(et_affirm_password.getText())) {
			ToastCustom.showToast(this, "确认密码不能为空！", 1900);
			et_affirm_password.requestFocus();
		} else if (!Tool.strLength(et_new_password.getText().toString())) {
			ToastCustom.showToast(this, "新密码必须是6～16位！", 1900);
			et_new_password.requestFocus();
		}else if (!Tool.strLength(et_affirm_password.getText().toString())) {
			ToastCustom.showToast(this, "确认密码必须是6～16位！", 1900);
			et_affirm_password.requestFocus();
		} else if(!et_affirm_password.getText().toString().equals(et_new_password.getText().toString())) { 
			ToastCustom.showToast(this, "新密码和确认密码必须相同！", 1900);
			et_new_password.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void InitData() {
	}

	@Override
	public void initListener() {
		
		btn_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					DialogUtils.startProgressDialog(ForgetSetPassword.this);
				exeRequest(0, null, interactive);
				}
				
			}
		});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_forget_setpassword;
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
	Interactive interactive = new Interactive() {
		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public void onPostExecute(Object result, int id) {
			// An empty result, or a body that is not a JSON object, only shows the server error
			// and closes the progress dialog, leaving the user on this screen to retry.
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(ForgetSetPassword.this, getResources()
						.getString(R.string.server_error), 1900);
				DialogUtils.DismissProgressDialog();
			} else {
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
				// Result 0 shows the server's content text, while result values other than 0 and 1
				// only close the dialog.
				if (res.getResult() == 0) {
					if (id == 0) {
						DialogUtils.DismissProgressDialog();
						ToastCustom.showToast(ForgetSetPassword.this,
								res.getContent(), 1900);
					}
					DialogUtils.DismissProgressDialog();
				} else if (res.getResult()==1) {
					DialogUtils.DismissProgressDialog();
					if (id == 0) {
						// The default preferences are cleared, an empty user id and false flags
						// are written, and auto login is turned off through CommonMethod before
						// leaving.
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
						SharedPreferencesUtil.clearPreference(settings);
						SharedPreferencesUtil.setPrefString(
								"com.sn.video.common.UserInfo.id",
								"");
						SharedPreferencesUtil.setPrefBoolean("isFirst", false);
						SharedPreferencesUtil.setPrefBoolean(
								"com.sn.video.common.UserInfo.password",
								false);
						CommonMethod.setIsAutoLoginSave(false);
						// ForgetPassword was not finished when it opened this screen, so this
						// broadcast closes it and back from the login screen skips the recovery
						// flow.
						sendBroadcast(new Intent(ForgetPassword.CLOSE_TAG));
						startActivity(new Intent(ForgetSetPassword.this, LoginActivity.class));
						ForgetSetPassword.this.finish();
					}
				}
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public Object doInBackground(Object arg, int id) {
			if (id == 0) {
				Map<String, String> params = new HashMap<String, String>();
				String account = SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.mobile",
								"");
				params.put("username", username);
				params.put("password", et_new_password.getText().toString());
				// The old password is sent empty with type "0", since this reset follows code
				// verification rather than a known old password.
				params.put("oldpassword", "");
				params.put("type", "0");
				String result = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=setPassword", params, "UTF-8");
				Log.e("result", result);
				return result;
			} 
			return null;
		}

		@Override
		public void onCancelled(int id) {
		}
	};
	public static void main(String[] args) {
	}
}
