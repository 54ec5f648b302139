/*
 * Lets the user change their nickname. InitData prefills the field from preferences. Save
 * validates with check() and, on success, opens a progress dialog and posts the stored id and the
 * typed nickname as request 0. On result 1 the nickname is written to preferences and copied into
 * MainActivity's static tv_username, so the main screen shows it; HttpUtil.setIntegral is then
 * called with 5 and the screen finishes. Result 0 shows the server's message.
 */
package com.mobile.sns.ui.my;

import android.util.Log;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.MainActivity;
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

public class PersonNicknameSave extends BaseActivity {
	private EditText et_save_nickname;// 昵称输入框
	Interactive interact = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public void onPostExecute(Object result, int id) {
			// An empty reply closes the dialog and shows the generic data-error toast.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(PersonNicknameSave.this, getResources().getString(R.string.toast_data_error), 1900);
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
					// Result 0 closes the dialog and shows the server's reason for refusing the
					// nickname.
					if (json.result == 0) {
						DialogUtils.DismissProgressDialog();
						ToastCustom.showToast(PersonNicknameSave.this, json.content, 1900);
					} else if (json.result == 1) {
						DialogUtils.DismissProgressDialog();
						// Preferences are written first and MainActivity's label is then read back
						// from them, so both hold the same text.
						SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.nickname", et_save_nickname.getText().toString());
						MainActivity.tv_username.setText(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.nickname", ""));
						HttpUtil.setIntegral(5, PersonNicknameSave.this);
						finish();
					}
				}

			}
		}

		@Override
		public void onCancelled(int id) {

		}

		@Override
		public Object doInBackground(Object arg0, int id) {
			// The request returns null for any id other than 0.
			String json = null;
			if (id == 0) {
				Map<String, String> param = new HashMap<String, String>();
				// This endpoint takes the user under "id", unlike the real-name call's "uid"; an
				// empty string is sent when no id is stored.
				param.put("id", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// The field is read at send time, so the posted nickname is whatever it holds
				// then.
				param.put("nickname", et_save_nickname.getText().toString());
				json = RequestDataManager.PostPersonData("index.php?m=Api&a=setNick", param, "UTF-8");
				Log.e("设置图片返回的", json);
			}
			return json;
		}
	};

	@Override
	public void init() {
		setTitleString("昵称修改");
		setTopRightButtonText("保存");
	}

	@Override
	public void initView() {
		et_save_nickname = generateFindViewById(R.id.et_save_nickname);
	}

	@Override
	public void InitData() {
		// When no nickname is stored, the hint text fills the field. check() uses the same
		// default, so saving it unchanged only closes the screen.
		et_save_nickname.setText(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.nickname", "请输入昵称"));
		et_save_nickname.setSelection(et_save_nickname.getText().length());
	}

	/**
	 * A changed, non-empty nickname of 4 to 15 bytes in Latin letters or CJK ideographs returns
	 * true. Other cases show a toast or finish, and return false.
	 */
	private boolean check() {
		boolean b = false;
		String nickname = et_save_nickname.getText().toString();
		if (SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.nickname", "请输入昵称").equals(nickname)) {// 如果输入昵称与原来昵称相同
			// finish() does not leave the method, so b stays false and no request is sent.
			finish();
		} else {// 如果不同
			// Bytes in UTF-8 on Android: "ab" is 2 and fails, while two CJK characters make 6 and
			// pass.
			int length = nickname.getBytes().length;// 长度应该在4到15位
			if (nickname.length() == 0) {
				ToastCustom.showToast(PersonNicknameSave.this, "昵称不能为空哦～", 1900);

			} else {
				if (SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.nickname", "请输入昵称").equals(nickname)) {
					finish();
				}
				if (length < 4 || length > 15) {
					ToastCustom.showToast(PersonNicknameSave.this, "请输入4～15位字符", 1900);
				} else {
					// Only A–Z, a–z and ideographs in U+4E00..U+9FA5 match, so digits or an
					// underscore fail.
					String regEx = "^[a-zA-Z\u4e00-\u9fa5]+$";// 由中文或者英文组成
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(nickname);
					if (m.matches() == false) {
						ToastCustom.showToast(this, "昵称必须是中文或者英文～", 1900);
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
		return R.layout.activity_personal_nickname_save;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

		// Nothing is posted unless check() returns true.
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
