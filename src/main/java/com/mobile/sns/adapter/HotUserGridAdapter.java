/*
 * Fills a grid of hot users, each cell an item_friend row a sixth of ActivityUtil.SCREEN_HEIGHT
 * tall, showing an avatar and a shortened nickname. setData copies entries into the adapter's own
 * list, and setNo caps how many cells getCount reports. When isMaxLine2 is set, the cell at
 * position 7 becomes a "查看更多" entry with the jump_friend icon. clearData empties the list and
 * refreshes at once, while setData leaves the refresh to the caller.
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
import com.mobile.sns.jsonbean.HotUser;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HotUserGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HotUser> allData = new ArrayList<HotUser>();
	private Context context;
	private boolean isMaxLine2;
	private int no=-1;
	public HotUserGridAdapter(Context context,boolean isMaxLine2) {
		this.context = context;
		this.isMaxLine2=isMaxLine2;
		inflater = LayoutInflater.from(context);
	}
	public ArrayList<HotUser> getAllData(){
		return allData;
	}
	
	/**
	 * Copies the entries, so later changes to the passed list are not seen; does not notify the
	 * grid.
	 */
	public void setData(ArrayList<HotUser> list) {
		allData.clear();
		allData.addAll(list);
	}
	public void setNo(int no) {
		this.no = no;
	}
	public void clearData() {
		allData.clear();
		notifyDataSetChanged();
	}
	public int getCount() {
		// A cap below the item count yields that many cells, for example 2 for no=2 with 15 users.
		// If no is -1 or at least the size, every user is shown.
		return (no==-1||no>=allData.size())?allData.size():no;
	}

	public HotUser getItem(int i) {
		return allData.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup viewgroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend, null);
			// The height is set only when a row is inflated, and recycled rows keep it.
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ActivityUtil.SCREEN_HEIGHT/6);
			convertView.setLayoutParams(lp);
		}
		CircleImageView icon = ViewHolder.get(convertView, R.id.icon);
		TextView tvname = ViewHolder.get(convertView, R.id.name);
		// Position 7 is the eighth cell; with isMaxLine2 it is always replaced, whatever user sits
		// at that index.
		if (isMaxLine2 && position == 7) 
		{
			tvname.setText("查看更多");
			icon.setImageResource(R.drawable.jump_friend);
		} 
		else 
		{
			// The avatar is loaded from the user's videourl field.
			ImageLoader.getInstance().displayImage(getItem(position).videourl, icon);
			String name = getItem(position).nickname;
			// Names longer than five characters are cut to four plus "...", so "abcdefg" becomes
			// "abcd...", while a five-character name stays whole.
			if (name.length() > 5) {
				name = name.substring(0, 4) + "...";
			}
			tvname.setText(name);
		}
		return convertView;
	}
}
