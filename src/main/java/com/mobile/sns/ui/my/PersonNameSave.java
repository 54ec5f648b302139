/*
 * Lets the user change their stored real name. InitData prefills the field from preferences. Save
 * runs check() and, if it passes, opens a progress dialog and fires request 0, which posts the uid
 * and the typed name. onPostExecute reads the reply's result code: 0 shows the server's message,
 * while 1 stores the new name, calls HttpUtil.setIntegral with 5 and closes the screen.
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
import com.mobile.sns.jsonbean.UpHeadJavabean;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.HttpUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonNameSave extends BaseActivity {
	private EditText et_save_name;// 姓名输入框
	Interactive interact = new Interactive() {
		@Override
		public Object doInBackground(Object arg0, int id) {
			String json = null;
			if (id == 0) {
				Map<String, String> param = new HashMap<String, String>();
				// An empty uid is sent when no user id is stored.
				param.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// The field is read at send time, so the posted name is whatever it holds then.
				param.put("truename", et_save_name.getText().toString());
				json = RequestDataManager.PostPersonData("index.php?m=Api&a=setTruename", param, "UTF-8");
				Log.e("设置图片返回的", json);
			}
			return json;
		}

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public void onPostExecute(Object result, int id) {
			// An empty reply closes the dialog and shows the generic data-error toast.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(PersonNameSave.this, getResources().getString(R.string.toast_data_error), 1900);
			} else {
				if (id == 0) {
					Log.e("log", result.toString());
					UpHeadJavabean json = new UpHeadJavabean();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonObject jsonobj;
					try {
						jsonobj = parser.parse(result.toString()).getAsJsonObject();
					} catch (Exception e) {
						// A body that is not a JSON object fails like an empty one.
						onPostExecute(null, id);
						return;
					}
					json = gson.fromJson(jsonobj, UpHeadJavabean.class);
					// json.content is shown as the server's reason for refusing the name.
					if (json.result == 0) {
						DialogUtils.DismissProgressDialog();
						ToastCustom.showToast(PersonNameSave.this, json.content, 1900);
					} else if (json.result == 1) {
						DialogUtils.DismissProgressDialog();
						// The text field, not the reply, supplies the name that is stored.
						SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.truename", et_save_name.getText().toString());
						HttpUtil.setIntegral(5, PersonNameSave.this);
						finish();
					}
					// Closes the dialog for any result code, including values other than 0 and 1.
					DialogUtils.DismissProgressDialog();
				}

			}
		}

		@Override
		public void onCancelled(int id) {

		}
	};

	public static void main(String[] args) {

	}

	@Override
	public void init() {
		setTitleString("姓名修改");
		setTopRightButtonText("保存");
		setTitleColor(getResources().getColor(R.color.title_color));
	}

	@Override
	public void initView() {
		et_save_name = generateFindViewById(R.id.et_save_name);
	}

	@Override
	public void InitData() {
		// With no name stored, the hint text itself goes into the field. check() compares against
		// the same default, so saving it untouched just closes the screen.
		et_save_name.setText(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.truename", "请输入真实姓名"));
		et_save_name.setSelection(et_save_name.getText().length());
	}

	/**
	 * Returns true only for a changed, non-empty name of 4 to 15 bytes made of Latin letters or
	 * CJK ideographs. Every other case shows a toast or calls finish and returns false.
	 */
	private boolean check() {
		String name = et_save_name.getText().toString();
		String old_name = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.truename", "请输入真实姓名");
		boolean b = false;
		if (old_name.equals(name)) {// 如果输入姓名与原来姓名相同
			// finish() does not leave the method, so b stays false and no request is sent.
			finish();
		} else {// 如果不同
			// Counts bytes in the platform charset, UTF-8 on Android, where each CJK character
			// costs 3. Two of them give 6 and pass, "abc" gives 3 and fails, and six give 18 and
			// fail.
			int length = name.getBytes().length;// 长度应该在4到15位
			if (name.length() == 0) {
				ToastCustom.showToast(PersonNameSave.this, "姓名不能为空", 1900);
			} else {
				if (SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.truename", "").equals(name)) {
					finish();
				}
				if (length < 4 || length > 15) {
					ToastCustom.showToast(PersonNameSave.this, "请输入4～15位字符", 1900);

				} else {
					// Digits, spaces and punctuation fail, as do ideographs outside
					// U+4E00..U+9FA5.
					String regEx = "^[a-zA-Z\u4e00-\u9fa5]+$";// 由中文或者英文组成
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(name);
					if (!m.matches()) {
						ToastCustom.showToast(this, "姓名必须是中文或者英文～", 1900);
					} else {
						b = true;
					}
				}
			}
		}
		return b;

	}

	@Override
	public void initListener() {

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_personal_name_save;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// The progress dialog and request start only after validation passes.
		if (check()) {
			DialogUtils.startProgressDialog(this);
			exeRequest(0, null, interact);
		}
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

}
