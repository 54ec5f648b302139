/*
 * Shows a list of group messages through GroupMessageAdapter. The list starts with five empty
 * strings, so the adapter draws five rows; what each row shows is up to the adapter.
 */
package com.mobile.sns.ui.group;

import android.widget.ListView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.GroupMessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageActivity extends BaseActivity{
	private List<String> list;
	private ListView lv_group_message;
	private GroupMessageAdapter adapter;
	
	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		lv_group_message = generateFindViewById(R.id.lv_group_message);
	}

	@Override
	public void InitData() {
		// The adapter receives this list, so its size sets the number of rows.
		list = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			list.add("");
		}
		adapter = new GroupMessageAdapter(list, this);
		lv_group_message.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_group_message;
	}

	@Override
	protected void LeftTopButtonClick() {
		
	}

	@Override
	protected void RightTopButtonClick() {
		
	}

	@Override
	protected void onBackKeyDown() {
		
	}
	
	public static void main(String[] args) {
		
	}

}
