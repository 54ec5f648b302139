/*
 * Shows the second-level equipment categories received as a Serializable list in the launching
 * intent. Tapping a category whose lv3 sublist has entries opens MyEquipment_three_menu with that
 * sublist, its name and cat_id; any other category goes straight to MyEquipment_warehouse_add,
 * which then shows a two-part breadcrumb. In both cases the first-level name is forwarded from
 * this screen's own intent. A receiver registered in InitData finishes the screen when the add
 * screen broadcasts its close action after a successful add, and onDestroy unregisters it.
 */
package com.mobile.sns.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyEquipmentTwoAdapter;
import com.mobile.sns.jsonbean.EquipmentLibrary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的器材二级菜单列表
 * 
 */
public class MyEquipment_two_menu extends BaseActivity {
	private ListView lv_equipment_two;
	private String equipmentOne;
	public MyEquipmentTwoAdapter adapter;
	/**
	 * Second-level entries; each may carry an lv3 list that decides which screen a tap opens.
	 */
	private List<EquipmentLibrary.Lv2> list;
	private CloseBroadCastReceiver mCloseBroadCastReceiver;

	@Override
	public void init() {
		setTitleString("从器材库添加");
	}

	private void initBroadCast() {
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.vbo.video.ui.EquipmentActivity.closetag");
		registerReceiver(mCloseBroadCastReceiver, intentFilter);

	}

	@Override
	public void initView() {
		lv_equipment_two = generateFindViewById(R.id.lv_equipment_two);
	}

	@Override
	public void InitData() {
		// Registered here, before the list is shown, and released in onDestroy.
		initBroadCast();
		equipmentOne = getIntent().getStringExtra("id");
		list = new ArrayList<EquipmentLibrary.Lv2>();
		list = (List<EquipmentLibrary.Lv2>) getIntent().getSerializableExtra(
				"com.mobile.sns.common.equipment.list");

		adapter = new MyEquipmentTwoAdapter(list, this);
		lv_equipment_two.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		lv_equipment_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// A non-empty lv3 means a deeper level exists; size() is called on it, so lv3 must
				// not be null for any tapped entry.
				if (!"[]".equals(list.get(position).lv3) && list.get(position).lv3.size() != 0) {
					Intent intent = new Intent(MyEquipment_two_menu.this,
							MyEquipment_three_menu.class);
					intent.putExtra(
							"com.mobile.sns.common.equipment.one",
							getIntent()
									.getStringExtra(
											"com.mobile.sns.common.equipment.one"));
					intent.putExtra("com.mobile.sns.common.equipment.two",
							list.get(position).cat_name);
					// The sublist travels under the same list key that MyEquipment_three_menu
					// reads back in its InitData.
					intent.putExtra("com.mobile.sns.common.equipment.list",
							(Serializable) list.get(position).lv3);
					intent.putExtra("id", list.get(position).cat_id);
					startActivity(intent);
				} else {
					// No third level: the tapped category's cat_id is what the add screen requests
					// items for, and no third name is sent, so its breadcrumb ends at this level.
					Intent intent = new Intent(MyEquipment_two_menu.this,
							MyEquipment_warehouse_add.class);
					intent.putExtra(
							"com.mobile.sns.common.equipment.one",
							getIntent()
									.getStringExtra(
											"com.mobile.sns.common.equipment.one"));
					intent.putExtra("com.mobile.sns.common.equipment.two",
							list.get(position).cat_name);
					intent.putExtra("id", list.get(position).cat_id);
					startActivity(intent);

				}

			}
		});

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_equipment_two;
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

	public static void main(String[] args) {

	}

	/**
	 * Finishes this screen on the close action, so a completed add closes both menu levels along
	 * with the add screen.
	 */
	public class CloseBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			finish();
		}

	}

	/**
	 * 在此方法中释放资源，如取消广播注册等
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}
}
