/*
 * Lists group members by user name, using the item_friend row layout. setData copies entries into
 * the adapter's own list, getCount and getItem read from it, and getView writes the member's
 * username into the name view of each row.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.Members;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;

import java.util.ArrayList;

public class ManagerMembersAdapter extends BaseAdapter {
	/***************************** 数据 **************************************/
	private LayoutInflater inflater;
	private ArrayList<Members> allData = new ArrayList<Members>();
	private Context context;

	public ManagerMembersAdapter(Context context, boolean isMaxline2) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the entries, so later changes to the passed list are not seen; the caller must call
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<Members> list) {
		allData.clear();
		allData.addAll(list);
	}

	public int getCount() {
		return allData.size();
	}

	public Members getItem(int i) {
		return allData.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Inflates item_friend only when no recycled row is given.
	 */
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend, null);
		}
		CircleImageView circle = ViewHolder.get(convertView, R.id.circle);
		CircleImageView icon = ViewHolder.get(convertView, R.id.icon);
		TextView name = ViewHolder.get(convertView, R.id.name);
		name.setText(getItem(position).username);
		return convertView;
	}
}
