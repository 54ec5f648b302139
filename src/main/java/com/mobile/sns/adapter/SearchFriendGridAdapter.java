/*
 * Shows MFRIEND entries as grid cells, each with an avatar loaded through ImageLoader and a
 * shortened name. When setNo holds a value other than -1 that is smaller than the data size, the
 * grid is capped at 8 cells. When the adapter was built with isMaxLine2, the eighth cell becomes a
 * view-more entry instead of a friend. setData only replaces the list, so the caller must call
 * notifyDataSetChanged afterwards; clearData does that itself.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.MFRIEND;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchFriendGridAdapter extends BaseAdapter {
	private ArrayList<MFRIEND> allData = new ArrayList<MFRIEND>();
	private boolean isMaxLine2;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 means no cap; any other value turns on the 8-cell cap in getCount when it is below the
	 * data size.
	 */
	private int no = -1;

	public SearchFriendGridAdapter(Context context, boolean isMaxLine2) {
		this.context = context;
		this.isMaxLine2 = isMaxLine2;
		this.inflater = LayoutInflater.from(context);
	}

	/** 获取当前数据 */
	public ArrayList<MFRIEND> getAllData() {
		return allData;
	}

	/** 设置更换数据 */
	public void setData(ArrayList<MFRIEND> list) {
		this.allData.clear();
		this.allData.addAll(list);
	}

	public void setNo(int no) {
		this.no = no;
	}

	public void clearData() {
		this.allData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: no = 3 with 12 friends gives 8 cells, and no = -1 gives all 12.
		return no != -1 && no < allData.size() ? 8 : allData.size();
	}

	@Override
	public MFRIEND getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					ActivityUtil.SCREEN_HEIGHT / 6);
			convertView.setLayoutParams(lp);
		}
		CircleImageView icon = ViewHolder.get(convertView, R.id.icon);
		TextView tvname = ViewHolder.get(convertView, R.id.name);
		if (isMaxLine2 && position == 7) {
			tvname.setText("查看更多");
			icon.setImageResource(R.drawable.jump_friend);
		} else {
			String pic = getItem(position).pic;
			ImageLoader.getInstance().displayImage(pic, icon);
			String name;
			// Uses fusername when Tool.isEmpty says it has text, otherwise falls back to username.
			if (Tool.isEmpty(getItem(position).fusername)) {
				name = getItem(position).username;
			} else {
				name = getItem(position).fusername;
			}
			// Names longer than 5 characters keep their first 4 plus an ellipsis, so "abcdefg"
			// becomes "abcd...", while a 5-character name is shown whole.
			if (name.length() > 5) {
				name = name.substring(0, 4) + "...";
			}
			tvname.setText(name);
		}
		return convertView;
	}
}
