/*
 * Collects feedback text and an optional contact, and sends them when the top-right button is
 * tapped. checkIsNull must pass first; it toasts the reason when it fails. The interact callbacks
 * then post both fields in the background and handle the server's OneResult. Result 1 shows the
 * server's message and closes the activity, while result 0 shows the message and keeps the form
 * open for another try.
 */
package com.mobile.sns.ui.my;

import android.util.Log;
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
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

	private EditText et_feedback_content,
			et_feedback_contact;

	@Override
	public void init() {
		setTitleString("意见反馈");
		setTopRightButtonText("发送");
	}

	/**
	 * Returns true only when the content is non-empty and the contact passes one of the checks
	 * below. Every false return first shows a toast naming the problem.
	 */
	private boolean checkIsNull() {
		if (et_feedback_content.getText().length() == 0) {

			ToastCustom.showToast(this, "意见内容不能为空哦～", 1900);
			return false;
		}
		else {
			// Contact is optional; when given it must be a mobile number, a 4-11 digit number or an e-mail
			String contact = et_feedback_contact.getText().toString(); 
			if (Tool.isEmpty(contact)) {
				return true;
			} else if (Tool.isMobileNO(contact)) {
				return true;	
			} else if (Tool.isNumber(contact) && 3 < contact.length() && contact.length() <= 11) {
				return true;
			} else if (Tool.isEmail(contact)) {
				return true;
			} 
			ToastCustom.showToast(this, "联系方式输入有误!", 1900);
			return false;
		} 
	}

	@Override
	public void initView() {

		et_feedback_content = generateFindViewById(R.id.et_feedback_content);
		et_feedback_contact = generateFindViewById(R.id.et_feedback_contact);
	}

	@Override
	public void InitData() {
	}

	@Override
	public void initListener() {
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void LeftTopButtonClick() {
		this.finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// The dialog opened here is closed by onPostExecute when the result is 0 or 1.
		if (checkIsNull()) {
			DialogUtils.startProgressDialog(this);
			exeRequest(0, null, interact);
		}
	}

	Interactive interact = new Interactive() {

		@Override
		public Object doInBackground(Object param, int method) {
			String result = null;
			if (method == 0) {
				Map<String, String> params = new HashMap<String, String>();
				// Both fields are read again at send time and sent trimmed.
				params.put("content", et_feedback_content.getText().toString().trim());
				params.put("contact", et_feedback_contact.getText().toString().trim());
				result = RequestDataManager.PostMedia("APPInterface/Api/Addopinion", params, "UTF-8");
				Log.e("result", result);
			}
			return result;
		}

		@Override
		public void onPreExecute(int method) {

		}

		@Override
		public void onPostExecute(Object result, int method) {
			Log.e("log", "::" + result.toString());
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(FeedbackActivity.this, getResources()
						.getString(R.string.toast_data_error), 1900);
			} else {

				OneResult oneReult = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj = parser.parse(result.toString())
						.getAsJsonObject();
				oneReult = gson.fromJson(obj, OneResult.class);
				// Result 0 keeps the entered text, so the user can correct it and tap send again.
				if (oneReult.getResult() == 0) {
					ToastCustom.showToast(FeedbackActivity.this, oneReult.getContent(),
							1900);
					DialogUtils.DismissProgressDialog();
				} else if (oneReult.getResult() == 1) {
					DialogUtils.DismissProgressDialog();
					ToastCustom.showToast(FeedbackActivity.this, oneReult.getContent() + "", 1900);
					FeedbackActivity.this.finish();
				}

			}

		}

		@Override
		public void onCancelled(int method) {
		}
	};

	@Override
	protected void onBackKeyDown() {
		this.finish();
	}

}
