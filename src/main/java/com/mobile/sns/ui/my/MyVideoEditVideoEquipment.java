/*
 * Lets the user tick items from their equipment list and returns the ticked ones to the calling
 * screen. InitData starts one request; on success its reply replaces the shared list of row maps,
 * and each row gets a Boolean "ischeck" entry. The adapter's select callback toggles that entry,
 * and the top right button gathers the ticked rows into the activity result before finishing.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyVidoeEditVideoEquipmentAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVideoEditVideoEquipment extends BaseActivity
{
	private ListView lv_editvideo_equipment;
	private MyVidoeEditVideoEquipmentAdapter adapter;
	
	/**
	 * Rows are the reply's JSON objects as maps. The adapter holds this same list, so it is only
	 * cleared and refilled, never reassigned.
	 */
	private List<HashMap<String, Object>> list;
	
	@Override
	public void init()
	{
		setTitleString("我的器材库");
		setTopRightButtonText("确定");
	}

	@Override
	public void initView()
	{
		lv_editvideo_equipment = generateFindViewById(R.id.lv_editvideo_equipment);
	}

	@Override
	public void InitData()
	{
		list = new ArrayList<HashMap<String,Object>>();
		adapter = new MyVidoeEditVideoEquipmentAdapter(list, this, new MyVidoeEditVideoEquipmentAdapter.EditVideoEquipmentInterface() {
			
			@Override
			public void select(int position) {
				// The flag is read through toString, so a Boolean true and the text "true" both
				// count as ticked; each tap flips it and redraws.
				if(Boolean.valueOf(list.get(position).get("ischeck").toString())){
					list.get(position).put("ischeck", false);
				}else{
					list.get(position).put("ischeck", true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		lv_editvideo_equipment.setAdapter(adapter);
		// The dialog is dismissed at the start of onPostExecute, whatever the reply.
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null, interact);
	}

	@Override
	public void initListener()
	{
		
	}

	@Override
	protected int getCurrentLayoutID()
	{
		return R.layout.activity_editvideo_equipment;
	}

	@Override
	protected void LeftTopButtonClick()
	{
       finish();		
	}

	@Override
	protected void RightTopButtonClick()
	{
		// Collects ticked rows in list order. The maps are the same objects as in list, and
		// ticking nothing gives an empty list.
		List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<list.size();i++){
			if(Boolean.valueOf(list.get(i).get("ischeck").toString())){
				result.add(list.get(i));
			}
		}
		Intent intent = new Intent();
			// Returns result code 1 with the ticked rows under "equiment". ArrayList is
			// Serializable, so the cast holds for the list itself.
			intent.putExtra("equiment", (Serializable) result);
        setResult(1, intent);  
		finish();
	}

	@Override
	protected void onBackKeyDown()
	{
		finish();
	}

	Interactive interact = new Interactive() {
		// runType is ignored: every call fetches the full equipment list with an empty id.
		public Object doInBackground(Object arg, int runType) {
			// The logged-in user's own equipment, as MyEquipment lists it.
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
			params.put("id", "");
			String result = RequestDataManager.PostData("SNSAPI/search_equipment.php", params, "UTF-8");
			Log.e("result", result);
			return result;
		}

		public void onPreExecute(int runType) {
		}

		public void onPostExecute(Object result, int runType) {
			DialogUtils.DismissProgressDialog();
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(MyVideoEditVideoEquipment.this, getResources()
						.getString(R.string.toast_data_error), 1900);
			} else {
				JsonObject obj = new JsonParser().parse(result.toString()).getAsJsonObject();
				OneResult oneresult = new Gson().fromJson(obj, OneResult.class);
				// Result 0 shows the server message and keeps the current rows; any code other
				// than 0 or 1 changes nothing.
				if (oneresult.getResult() == 0) {
					ToastCustom.showToast(MyVideoEditVideoEquipment.this, oneresult.getContent(), 1900);
				} else if (oneresult.getResult() == 1) {
					List<HashMap<String, Object>> listtemp = JsonUtils.fromJson(
							obj.getAsJsonArray("querry").toString(),
							new TypeToken<List<HashMap<String, Object>>>() {
							});
					// Each row starts unchecked under the "ischeck" key.
					for (int i = 0; i < listtemp.size(); i++) {
						listtemp.get(i).put("ischeck", false);
					}
					// Clearing and refilling keeps the list instance the adapter was built with,
					// so notifyDataSetChanged sees the new rows.
					list.clear();
					list.addAll(listtemp);
					adapter.notifyDataSetChanged();
				}
			}
		}

		public void onCancelled(int runType) {
		}
	};
}
