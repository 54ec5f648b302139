/*
 * Collects a group name and introduction. When the title bar's right button is pressed, it posts
 * them with the user id and the channel ids to creatGroup.php through the Interactive callbacks:
 * doInBackground builds and sends the request, and onPostExecute reads the JSON reply. The
 * progress dialog shown on the button is dismissed first thing in onPostExecute. When a reply
 * arrives, its content text is shown as a toast, and result 1 means the group was created.
 */
package com.mobile.sns.ui.group;

import android.content.Intent;
import android.util.Log;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建群组: name and introduction of a new group in the channels picked before, which arrive as
 * "PingDaoID" (GroupTypesActivity, ids joined by ",") or "ordertype" (InterestLabel, one id).
 * On success InterestLabel is closed and the new group's page opens.
 */
public class GroupCreatActivity extends BaseActivity {
	private EditText et_groupName;
	private EditText et_introduction;
	/**
	 * Sent as ordertype; null when neither extra is set.
	 */
	private String channelIds;

	@Override
	public void init() {
		setTitleString(getString(R.string.group_creat));
		setTopRightButtonText("创建");
	}

	@Override
	public void initView() {
		// PingDaoID wins when both extras are present; ordertype is read only when PingDaoID is
		// empty.
		channelIds = getIntent().getStringExtra("PingDaoID");
		if (Tool.isEmpty(channelIds)) {
			channelIds = getIntent().getStringExtra("ordertype");
		}
		et_groupName = generateFindViewById(R.id.et_groupName);
		et_introduction = generateFindViewById(R.id.introduction);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void InitData() {
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_groupcreat;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		DialogUtils.startProgressDialog(this);
		// 0 is the only request id here, and none of the callbacks uses it.
		exeRequest(0, null, interactive);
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
		public Object doInBackground(Object obj, int id) {
			Map<String, String> params = new HashMap<String, String>();
			// An empty string when no user is stored or the stored id is not text.
			params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
			// Both fields are trimmed, and no check for empty input is made here.
			params.put("tagname", et_groupName.getText().toString().trim());
			params.put("introduction", et_introduction.getText().toString().trim());
			params.put("ordertype", channelIds);
			String result = RequestDataManager.PostData("SNSAPI/creatGroup.php", params, "UTF-8");
			Log.e("hl", "创建群组_" + result);
			return result;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			DialogUtils.DismissProgressDialog();
			// RequestDataManager returns "" for any failed call, and that case ends here.
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(GroupCreatActivity.this, getResources().getString(R.string.toast_data_error), 1900);
				return;
			}
			JsonObject obj = new JsonParser().parse(result.toString()).getAsJsonObject();
			ToastCustom.showToast(GroupCreatActivity.this, obj.get("content").getAsString(), 1900);
			if (obj.get("result").getAsInt() == 1) {
				// InterestLabel stays open under this screen until told to close.
				sendBroadcast(new Intent("interest"));
				// The new group's id comes from the first entry of the querry array. For example,
				// {"result":1,"content":"…","querry":[{"tagid":"12"}]} opens group 12.
				startActivity(new Intent(GroupCreatActivity.this, GroupDetailActivity.class).putExtra("tagid",
						obj.getAsJsonArray("querry").get(0).getAsJsonObject().get("tagid").getAsString()));
				finish();
			}
		}

		@Override
		public void onCancelled(int id) {
		}
	};
}
