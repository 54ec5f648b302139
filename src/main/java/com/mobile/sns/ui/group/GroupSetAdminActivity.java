/*
 * Lets the user tick members in a grid before making them admins. The members come from the
 * Serializable intent extra "list". The adapter and the click handler share that list, so tapping
 * a cell flips the member's ischeck flag and the adapter redraws it. The top-right confirm button
 * opens a MyAlartDialog that asks whether to make the ticked members admins.
 */
package com.mobile.sns.ui.group;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.GroupMultiChoiseAdapter;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.Members;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupSetAdminActivity extends BaseActivity{
	private EditText ETsearch;
	private LinearLayout searchBtn;
	private GridView gridViewFriend;
	/**
	 * init replaces this empty list with the list from the intent. The adapter is built on
	 * whatever list this field holds when InitData runs.
	 */
	List<Members> list = new ArrayList<Members>();
	private GroupMultiChoiseAdapter adapter;
	private ArrayList<HashMap<String, Object>> selectedFriendData;

	@Override
	public void init() {
		setTitleString("设为管理员");
		setTopRightButtonText("确定");
		// The cast is unchecked, and getSerializableExtra returns null when the extra is absent.
		list = (List<Members>) getIntent().getSerializableExtra("list");
	}
	
	private void initSearchPage(){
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
		// GroupRemoveMembersActivity builds the same adapter with 1 as its third argument instead
		// of 0.
		adapter = new GroupMultiChoiseAdapter(this, list, 0);
		gridViewFriend.setAdapter(adapter);
		gridViewFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap flips the flag on the shared Members object, so a second tap unticks
				// it. notifyDataSetChanged makes the adapter redraw with the new flags.
				if (list.get(position).ischeck) {
					list.get(position).ischeck = false;
				} else {
					list.get(position).ischeck = true;
				}
				adapter.notifyDataSetChanged();
			}
		});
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
		// The dialog asks whether to make the ticked members admins.
		new MyAlartDialog(this, getString(R.string.notice),
				"你确定要将所选成员设为管理员?",
				new MyAlartDialog.DialogBtnClickListener() {

					@Override
					public void RightBtnOnClick(View v) {

					}

					@Override
					public void LeftBtnOnClick(View v) {

					}
				}).show();
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

}
