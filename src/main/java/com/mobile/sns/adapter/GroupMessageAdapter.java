/*
 * Feeds a list of strings to a list view, one text row each; a row comes from a recycled view when
 * one is passed in, otherwise from the item layout, and the caller's list is read directly, not
 * copied.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.view.ViewHolder;

import java.util.List;

/**
 * Rows of the group message list, one per string, the string as the sender's name.
 */
public class GroupMessageAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public GroupMessageAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_message_item, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_group_message_item_name);
		// Set on every bind, because a recycled row still holds an earlier name.
		name.setText(getItem(position));
		return convertView;
	}
}
