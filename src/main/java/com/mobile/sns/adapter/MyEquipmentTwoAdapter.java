/*
 * Binds the second-level entries of the equipment library to a list, one row per entry showing its
 * cat_name; a recycled row is reused when given, otherwise the item layout is inflated, and the
 * caller's list is read directly, with positions as ids.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.EquipmentLibrary;
import com.mobile.sns.view.ViewHolder;

import java.util.List;

/**
 * Second level of the equipment library: one row per category, showing its name.
 */
public class MyEquipmentTwoAdapter extends BaseAdapter {
	private List<EquipmentLibrary.Lv2> list;
	private Context context;

	public MyEquipmentTwoAdapter(List<EquipmentLibrary.Lv2> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EquipmentLibrary.Lv2 getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The third level's adapter uses this same layout, so edits to it show up there too.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_equipment_two_item, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_my_equipment_two_name);
		name.setText(getItem(position).cat_name);
		return convertView;
	}
}
