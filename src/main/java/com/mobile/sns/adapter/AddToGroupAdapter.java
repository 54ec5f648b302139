/*
 * Feeds a list view with one row per group, showing the group's tag name and a selected or
 * unselected overlay taken from the item's isSelected flag. setData replaces the adapter's own
 * list contents but does not call notifyDataSetChanged, so the caller must trigger the redraw
 * after it.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.GroupInfo;
import com.mobile.sns.view.HexagonImageView;
import com.mobile.sns.view.ViewHolder;

import java.util.ArrayList;

public class AddToGroupAdapter extends BaseAdapter {
	private Context context;
	/** 所有分组的集合 */
	private ArrayList<GroupInfo> allData;
	private LayoutInflater inflater;

	public AddToGroupAdapter(Context context) {
		this.allData = new ArrayList<GroupInfo>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置分组数据
	 *
	 * @param list
	 *            分组的集合
	 */
	public void setData( ArrayList<GroupInfo> list) {
		// Clearing and then copying keeps a separate list, so later changes to the caller's list
		// are not seen here until setData is called again.
		allData.clear();
		allData.addAll(list);

	}

	@Override
	public int getCount() {
		return allData.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return allData.get(position);

	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =LayoutInflater.from(context).inflate(R.layout.item_addtogroups, null);
		}
		HexagonImageView icon = ViewHolder.get(convertView, R.id.icon);
		ImageView imgzhezhao = ViewHolder.get(convertView, R.id.imgzhezhao);
		imgzhezhao.setBackgroundResource(R.drawable.group_unselected);
		// Both branches set the overlay, so a recycled row never keeps the selection state of the
		// group it showed before.
		if (getItem(position).isSelected) {
			imgzhezhao.setBackgroundResource(R.drawable.group_selected);
		} else {
			imgzhezhao.setBackgroundResource(R.drawable.group_unselected);
		}
		TextView name = ViewHolder.get(convertView, R.id.name);
		// The name is rebound on every call because convertView may still hold another group's
		// text.
		name.setText(getItem(position).tagname);
		return convertView;
	}
}
