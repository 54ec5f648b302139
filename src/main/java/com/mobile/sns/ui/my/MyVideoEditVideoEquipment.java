package com.mobile.sns.ui.my;

import android.content.Intent;
import android.widget.ListView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyVidoeEditVideoEquipmentAdapter;
import com.mobile.sns.jsonbean.OneResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user tick equipment rows and confirm with the top-right button.
 */
public class MyVideoEditVideoEquipment extends BaseActivity
{
	private ListView lv_editvideo_equipment;
	private MyVidoeEditVideoEquipmentAdapter adapter;
	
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
		lv_editvideo_equipment = (ListView) generateFindViewById(R.id.lv_editvideo_equipment);
	}

	@Override
	public void InitDate()
	{
		list = new ArrayList<HashMap<String,Object>>();
		// Ten rows, each starting unchecked under the "ischeck" key.
		for (int i=0;i<10;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ischeck", false);
			list.add(map);
		}
		adapter = new MyVidoeEditVideoEquipmentAdapter(list, this, new MyVidoeEditVideoEquipmentAdapter.EditVideoEquipmentInterface() {
			
			@Override
			public void select(int position) {
				// Flips the row's flag. The stored value is a Boolean, read back through its
				// string form.
				if(Boolean.valueOf(list.get(position).get("ischeck").toString())){
					list.get(position).put("ischeck", false);
				}else{
					list.get(position).put("ischeck", true);
				}
				adapter.notifyDataSetChanged();
			}
		});
		lv_editvideo_equipment.setAdapter(adapter);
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
		List<OneResult> result = new ArrayList<OneResult>();
		for(int i=0;i<5;i++){
			OneResult one = new OneResult();
			 result.add(one);
		}
		Intent intent = new Intent();
			// Returns result code 1 with five new OneResult objects under "equiment". ArrayList is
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
}
