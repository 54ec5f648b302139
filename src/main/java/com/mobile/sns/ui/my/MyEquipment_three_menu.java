/*
 * Shows a third-level list of equipment categories received in the launching intent and, on a tap,
 * opens MyEquipment_warehouse_add with the first- and second-level names carried over plus the
 * tapped entry's name and cat_id. InitData registers a receiver for the close action that
 * MyEquipment_warehouse_add broadcasts after a successful add, so this screen finishes together
 * with the add screen, and onDestroy unregisters it.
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
import com.mobile.sns.adapter.MyEquipmentThreeAdapter;
import com.mobile.sns.jsonbean.EquipmentLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的器材三级菜单列表
 * 
 */
public class MyEquipment_three_menu extends BaseActivity {
	private ListView lv_equipment_two;
	private String equipmentOne;
	public MyEquipmentThreeAdapter adapter;
	/**
	 * Sublist handed over as a Serializable extra by MyEquipment_two_menu; the adapter and the
	 * click handler both index into it by list position.
	 */
	private List<EquipmentLibrary.Lv2.Lv3> list;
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
		initBroadCast();
		equipmentOne = getIntent().getStringExtra("id");
		list = new ArrayList<EquipmentLibrary.Lv2.Lv3>();
		// The key matches the one MyEquipment_two_menu uses to send the tapped category's lv3
		// entries; the cast is unchecked.
		list = (List<EquipmentLibrary.Lv2.Lv3>) getIntent().getSerializableExtra(
				"com.mobile.sns.common.equipment.list");

		adapter = new MyEquipmentThreeAdapter(list, this);
		lv_equipment_two.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		lv_equipment_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(MyEquipment_three_menu.this,
						MyEquipment_warehouse_add.class);
				// The first- and second-level names are forwarded unchanged from this screen's own
				// intent, so the add screen can build its full breadcrumb.
				intent.putExtra(
						"com.mobile.sns.common.equipment.one",
						getIntent()
								.getStringExtra(
										"com.mobile.sns.common.equipment.one"));
				intent.putExtra(
						"com.mobile.sns.common.equipment.two",
						getIntent()
								.getStringExtra(
										"com.mobile.sns.common.equipment.two"));
				intent.putExtra("com.mobile.sns.common.equipment.three",
						list.get(position).cat_name);
				// This cat_id becomes the catid the add screen sends when requesting its item
				// pages.
				intent.putExtra("id", list.get(position).cat_id);
				startActivity(intent);

			}
		});

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_equipment_three;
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
	 * Finishes this screen when the close action arrives, so a completed add also closes this
	 * menu.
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
		// Pairs with the registration made in InitData.
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}
}
