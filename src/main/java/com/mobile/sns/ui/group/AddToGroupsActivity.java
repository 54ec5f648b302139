/*
 * Shows a grid of groups that the user can tick one by one, with a top-right confirm button that
 * opens a yes/no dialog. initView looks up the grid and the empty-tip view. InitData then fills
 * allData with 16 unselected GroupInfo entries and hands the list to a new AddToGroupAdapter. Item
 * clicks flip the selection on the entry at the clicked position. The Interactive callback posts
 * to groupList.php, parses the reply as GroupAll, refreshes the adapter and updates the empty tip.
 */
package com.mobile.sns.ui.group;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.AddToGroupAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.GroupAll;
import com.mobile.sns.jsonbean.GroupInfo;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddToGroupsActivity extends BaseActivity {
	private EditText ETsearch;
	private LinearLayout searchBtn;
	private GridView gridViewFriend;
	private TextView tv_empty;
	private TextView gridTitle;
	private AddToGroupAdapter adapter;
	/**
	 * Grid positions index this list directly, so the adapter must show its rows in the same order
	 * for clicks to toggle the right group.
	 */
	private ArrayList<GroupInfo> allData = new ArrayList<GroupInfo>();

	@Override
	public void init() {
		setTitleString("邀请加入群");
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
		tv_empty = findViewById(R.id.tv_empty);

		gridViewFriend = findViewById(R.id.grid_friend);
		gridTitle = findViewById(R.id.gridTitle);
		gridTitle.setText("- 群组 -");

	}

	@Override
	public void InitData() {
		// Uses gridViewFriend, so initView must run before InitData or setAdapter fails with a
		// NullPointerException.
		adapter = new AddToGroupAdapter(this);
		gridViewFriend.setAdapter(adapter);
		gridViewFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked entry is changed in place, so set() writes back the same object;
				// notifyDataSetChanged is what redraws the new selection state.
				GroupInfo groupInfo = allData.get(position);
				groupInfo.isSelected = !groupInfo.isSelected;
				allData.set(position, groupInfo);
				adapter.notifyDataSetChanged();
			}
		});
		//dataTest
		for (int i = 0; i < 16; i++) {
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.isSelected = false;
			groupInfo.tagname = "群"+i;
			allData.add(groupInfo);
		}
		
		// The adapter receives the list only after it is filled.
		adapter.setData(allData);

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
		new MyAlartDialog(AddToGroupsActivity.this, getString(R.string.notice),
				"是否邀请好友加入所选的群组?",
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

	protected void isShowEmptyTip() {
		// Counts rows held by the adapter rather than allData, so the tip reflects what the grid
		// can show.
		if (adapter.getCount() > 0) {
			tv_empty.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.VISIBLE);
		}
	}
	
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int requestoption) {

		}

		@Override
		public Object doInBackground(Object obj, int requestoption) {
			// No form fields are added, so the request body is empty.
			Map<String, String> maps = new HashMap<String, String>();
			String string = RequestDataManager.PostData(
					"SNSAPI/groupList.php", maps, "UTF-8");
			Log.e("hl", string);
			return string;
		}

		@Override
		public void onPostExecute(Object result, int requestoption) {

			GroupAll data = new GroupAll();
			// A null or empty reply shows the data-error toast and returns early, leaving the
			// empty tip unchanged.
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(
						AddToGroupsActivity.this,
						getResources().getString(
								R.string.toast_data_error),
						1900);
				DialogUtils.DismissProgressDialog();
				return;
			}
			try {
				data = JsonDataGetApi.getObject(String.valueOf(result), data);
				if (data == null) {
					DialogUtils.DismissProgressDialog();
					return;
				}
				// A failure result that carries a message shows that message; a failure with no
				// message falls through to the empty-tip update.
				if (data.result == 0 && !Tool.isEmpty(data.content)) {
					ToastCustom.showToast(AddToGroupsActivity.this, data.content,
							1900);
					DialogUtils.DismissProgressDialog();
					return;
				}
				// On result 1 the adapter redraws the rows it already holds.
				if (data.result == 1) {
					adapter.notifyDataSetChanged();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after both success and a caught parse exception, so the progress dialog is
			// dismissed on those paths too.
			isShowEmptyTip();
			DialogUtils.DismissProgressDialog();
		}

		@Override
		public void onCancelled(int requestoption) {

		}
	};
}
