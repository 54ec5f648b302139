/*
 * Shows the current user's friends in a grid so they can be ticked before confirming that they
 * join a group. InitData creates the backing list and adapter, opens a progress dialog and starts
 * the friend-list request. The Interactive callback posts the user id, page number and page size
 * to myFriendList.php. It parses the reply as GroupAddFriend, appends the returned friends to the
 * list and refreshes the grid. Item clicks flip the ischeck flag on the friend at the clicked
 * position.
 */
package com.mobile.sns.ui.group;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.AddfriendGridAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.GroupAddFriend;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAddFrientActivity extends BaseActivity {
	private EditText ETsearch;
	private LinearLayout searchBtn;
	private GridView gridViewFriend;
	/**
	 * Sent as the "page" field of each request, starting at 1.
	 */
	private int pageNum = 1;
	/**
	 * Passed to exeRequest as the request option; doInBackground builds the same friend-list
	 * request whatever option it gets.
	 */
	private int REQUEST_TAG_FRIENDLIST = 0;
	private int REQUEST_TAG_ADDFRIEND = 1;
	private List<GroupAddFriend.GroupFriend> list;
	private AddfriendGridAdapter adapter;
	private ArrayList<HashMap<String, Object>> selectedFriendData;

	@Override
	public void init() {
		setTitleString("邀请好友");
		setTopRightButtonText("确定");
		
	}

	private void initSearchPage() {
		ETsearch = findViewById(R.id.ETsearch);
		searchBtn = findViewById(R.id.layout_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	@Override
	public void initView() {
		initSearchPage();
		gridViewFriend = findViewById(R.id.grid_friend);

	}

	@Override
	public void InitData() {
		// Must exist before the click listener or a response touches it, since both index and
		// append to this same list.
		list = new ArrayList<GroupAddFriend.GroupFriend>();
		adapter = new AddfriendGridAdapter(this, list);
		gridViewFriend.setAdapter(adapter);

		gridViewFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Toggles the tick on the friend at the clicked grid position.
				if (list.get(position).ischeck) {
					list.get(position).ischeck = false;
				} else {
					list.get(position).ischeck = true;
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Every return path of onPostExecute dismisses this dialog, including the empty-reply,
		// null-parse, error-message and exception paths.
		DialogUtils.startProgressDialog(GroupAddFrientActivity.this);
		exeRequest(REQUEST_TAG_FRIENDLIST, null, interactive);

	}

	@Override
	public void initListener() {

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_invitefriend;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		new MyAlartDialog(GroupAddFrientActivity.this, getString(R.string.notice),
				"你确定要将所选人员加入群组?",
				new MyAlartDialog.DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
					}

					public void LeftBtnOnClick(View v) {
					};
				}).show();

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
	
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int requestoption) {

		}

		@Override
		public Object doInBackground(Object obj, int requestoption) {
			Map<String, String> maps = new HashMap<String, String>();
			// The uid comes from shared preferences and falls back to an empty string when no user
			// id is stored.
			maps.put("uid", SharedPreferencesUtil.getPrefString(
					"com.sn.video.common.UserInfo.id", ""));
			maps.put("page", String.valueOf(pageNum));
			// Asks for 20 friends per page, so page 2 would cover friends 21 to 40.
			maps.put("count", "20");
			String string = RequestDataManager.PostData(
					"SNSAPI/myFriendList.php", maps, "UTF-8");
			Log.e("hl", "群组成员__" + pageNum + "页=" + string);
			return string;
		}

		@Override
		public void onPostExecute(Object result, int requestoption) {

			GroupAddFriend data = new GroupAddFriend();
			try {
				// A null or empty reply shows the data-error toast before any parsing.
				if (Tool.isEmpty(result)) {
					ToastCustom.showToast(
							GroupAddFrientActivity.this,
							getResources().getString(
									R.string.toast_data_error),
							1900);
					DialogUtils.DismissProgressDialog();
					return;
				}
				Log.e("群组", result + "");
				// getObject fills data from the JSON text; a null return ends handling without a
				// toast.
				data = JsonDataGetApi.getObject(String.valueOf(result), data);
				if (data == null) {
					DialogUtils.DismissProgressDialog();
					return;
				}
				// A failure result that carries a message shows it to the user; one without a
				// message falls through and only dismisses the dialog.
				if (data.result == 0 && !Tool.isEmpty(data.content)) {
					ToastCustom.showToast(GroupAddFrientActivity.this, data.content,
							1900);
					DialogUtils.DismissProgressDialog();
					return;
				}
				if (data.result == 1) {
					// Appends instead of replacing, so rows from each successful response build up
					// in the grid.
					list.addAll(data.querry);
					adapter.notifyDataSetChanged();

				}
			} catch (Exception e) {
				// A parse or runtime error is only printed, and control still reaches the dialog
				// dismissal below.
				e.printStackTrace();
			}
			DialogUtils.DismissProgressDialog();
		}

		@Override
		public void onCancelled(int requestoption) {

		}
	};
}
