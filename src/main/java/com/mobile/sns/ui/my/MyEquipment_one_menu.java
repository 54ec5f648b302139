/*
 * Shows the first level of equipment categories fetched from the server and opens the next step
 * when one is tapped. init sends request 0 as soon as the screen is set up. The reply's "querry"
 * array is copied into the same list object the adapter already holds. A category with no
 * second-level entries opens MyEquipment_warehouse_add directly, and one with entries opens
 * MyEquipment_two_menu along with that sub-list.
 */
package com.mobile.sns.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyEquipmentOneAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.EquipmentLibrary;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从器材库添加（一级分类）
 */
public class MyEquipment_one_menu extends BaseActivity {

	/**
	 * Any broadcast with this action closes this screen. The receiver is registered in InitData
	 * and unregistered in onDestroy.
	 */
	public static final String CLOSE_TAG = "com.vbo.video.ui.EquipmentActivity.closetag";
	private ListView lv_equipment_one;
	private int pageNum;
	private MyEquipmentOneAdapter adapter;
	private List<EquipmentLibrary> list;
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	private TextView tv_equipment_empty;

	private void initBroadCast() {
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(CLOSE_TAG);
		registerReceiver(mCloseBroadCastReceiver, intentFilter);
	}

	@Override
	public void init() {
		setTitleString("从器材库添加");
		DialogUtils.startProgressDialog(this);
		// The null check covers the case where init runs before InitData has created the list.
		// Otherwise, clearing drops old rows before the reload.
		if (list != null) {
			list.clear();
		}
		exeRequest(0, null, interact);

	}

	@Override
	public void initView() {
		lv_equipment_one = generateFindViewById(R.id.lv_equipment_one);
		tv_equipment_empty = generateFindViewById(R.id.tv_equipment_empty);
	}

	@Override
	public void InitData() {

		initBroadCast();

		list = new ArrayList<EquipmentLibrary>();
		adapter = new MyEquipmentOneAdapter(list, this);
		lv_equipment_one.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		tv_equipment_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty tip hides it and retries the category request after 500 ms.
				DialogUtils.startProgressDialog(MyEquipment_one_menu.this);
				tv_equipment_empty.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						exeRequest(0, null, interact);
					}
				}, 500);

			}
		});
		lv_equipment_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty lv2 sends the category name and cat_id straight to the add screen.
				// Otherwise lv2 is also passed on, cast to Serializable so it can travel in the
				// Intent.
				if ("[]".equals(list.get(position).lv2)
						|| list.get(position).lv2.size() == 0) {
					Intent intent = new Intent(MyEquipment_one_menu.this,
							MyEquipment_warehouse_add.class);
					intent.putExtra("com.mobile.sns.common.equipment.one", list.get(position)
							.cat_name);
					intent.putExtra("id", list.get(position).cat_id);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyEquipment_one_menu.this,
							MyEquipment_two_menu.class);
					intent.putExtra("com.mobile.sns.common.equipment.one", list.get(position).cat_name);
					intent.putExtra("com.mobile.sns.common.equipment.list", (Serializable) list
							.get(position).lv2);
					intent.putExtra("id", list.get(position).cat_id);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_equipment_one;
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

	public class CloseBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	Interactive interact = new Interactive() {

		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public void onPostExecute(Object result, int id) {
			// On an empty reply the tip appears only when nothing is listed yet, so a list loaded
			// earlier stays on screen.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(MyEquipment_one_menu.this, getResources()
						.getString(R.string.toast_data_error), 1900);
				if (list.size() == 0) {
					tv_equipment_empty.setVisibility(View.VISIBLE);
				}
			} else {
				Log.e("log", result.toString());
				OneResult re = new OneResult();
				Gson mGson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject mJson = parser.parse(result.toString())
						.getAsJsonObject();
				re = mGson.fromJson(mJson, OneResult.class);
				// A refusal shows the server's message and always shows the tip, which offers a
				// retry.
				if (re.getResult() == 0) {
					ToastCustom.showToast(MyEquipment_one_menu.this,
							re.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
					tv_equipment_empty.setVisibility(View.VISIBLE);
				} else if (re.getResult() == 1) {
					List<EquipmentLibrary> listtemp = JsonUtils.fromJson(mJson
							.getAsJsonArray("querry").toString(),
							new TypeToken<List<EquipmentLibrary>>() {
							});
					setEquipmentInfo(listtemp);
					DialogUtils.DismissProgressDialog();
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
				// The request sends an empty parameter map; onPostExecute reads the categories
				// from the reply's "querry" array.
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/ShopCats", query,
						"UTF-8");
				Log.e("result", result);
			}
			return result;
		}

	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}

	/**
	 * Refills the existing list instead of assigning a new one, because the adapter holds this
	 * same list object. The parameter shadows the field, hence this.list.
	 */
	private void setEquipmentInfo(List<EquipmentLibrary> list) {

		this.list.clear();
		this.list.addAll(list);
		adapter.notifyDataSetChanged();

	}
}
