/*
 * Lets the logged-in user add an equipment item by typing its name. Tapping the top-right save
 * button checks that the name is not empty, shows a progress dialog and sends request 0. That
 * request posts the stored user id, equipment_type "0" and the typed name. On a success reply the
 * server's message is shown and the screen closes; on a refusal the message is shown and the
 * screen stays open.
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
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义器材
 */
public class MyEquipment_diy extends BaseActivity {

	/**
	 * Name of the custom item, read by check and again when the request is built.
	 */
	private EditText et_equipment_zidingyi;

	@Override
	public void init() {

		setTitleString("自定义器材");
		setTopRightButtonText("保存");
	}

	@Override
	public void initView() {
		et_equipment_zidingyi = generateFindViewById(R.id.et_equipment_zidingyi);

	}

	@Override
	public void InitData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_equipment_diy;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// After a valid check, the reply shows its message and closes the screen on success.
		if (check()) {
			DialogUtils.startProgressDialog(this);
			exeRequest(0, null, interact);
		}
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	private boolean check() {
		// Only an exactly empty string is rejected, so a name made only of spaces passes.
		if (et_equipment_zidingyi.getText().toString().equals("")) {
			ToastCustom.showToast(MyEquipment_diy.this, "器材名称不能为空哦～", 1900);
			return false;
		}
		return true;
	}

	Interactive interact = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public void onPostExecute(Object result, int id) {
			// An empty reply only dismisses the dialog and shows the generic data-error toast, so
			// the user can tap save again.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(MyEquipment_diy.this, getResources()
						.getString(R.string.toast_data_error), 1900);
			} else {
				Log.e("log", result.toString());
				OneResult re = new OneResult();
				Gson mGson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject mJson = parser.parse(result.toString())
						.getAsJsonObject();
				re = mGson.fromJson(mJson, OneResult.class);
				if (re.getResult() == 0) {
					ToastCustom.showToast(MyEquipment_diy.this,
							re.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
				} else if (re.getResult() == 1) {
					DialogUtils.DismissProgressDialog();
					ToastCustom.showToast(MyEquipment_diy.this,
							re.getContent(), 1900);
					finish();
				}
			}
		}

		@Override
		public void onCancelled(int id) {

		}

		@Override
		public Object doInBackground(Object params, int id) {
			String result = null;
			if (id == 0) {

				Map<String, String> query = new HashMap<String, String>();
				query.put("uid",
						SharedPreferencesUtil.getPrefString(
								"com.sn.video.common.UserInfo.id",
								""));
				query.put("equipment_type", "0");
				// The name is read from the field when the request is built, not when save was
				// tapped.
				query.put("equipment_name", et_equipment_zidingyi.getText()
						.toString());
				result = RequestDataManager.PostVideoData(
						"SNSAPI/add_equipment.php", query, "UTF-8");
				Log.e("result", result);
			}
			return result;
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the progress dialog from staying up if the screen closes while a
		// request is still pending.
		DialogUtils.DismissProgressDialog();
	}
}
