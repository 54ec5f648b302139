/*
 * Binds a list of group friends to grid cells: getView reuses a recycled cell when given one,
 * finds its avatar, name and mark views, and fills them from the friend at that position. The
 * adapter keeps the caller's own list, not a copy, so changes to it show after
 * notifyDataSetChanged.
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
import com.mobile.sns.jsonbean.GroupAddFriend;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Friends to invite into a group: avatar, name and a mark showing whether the friend is picked.
 */
public class AddfriendGridAdapter extends BaseAdapter {
	private Context context;
	private List<GroupAddFriend.GroupFriend> list;

	public AddfriendGridAdapter(Context context, List<GroupAddFriend.GroupFriend> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GroupAddFriend.GroupFriend getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_addfriend, null);
		}
		ImageView icon = ViewHolder.get(convertView, R.id.icon);
		ImageView circle = ViewHolder.get(convertView, R.id.circle);
		TextView name = ViewHolder.get(convertView, R.id.name);
		GroupAddFriend.GroupFriend friend = getItem(position);
		ImageLoader.getInstance().displayImage(friend.pic, icon);
		name.setText(friend.fusername);
		// The name and both icons are set on every bind, because a recycled cell still shows the
		// previous friend's values.
		circle.setImageResource(friend.ischeck ? R.drawable.video_selected : R.drawable.video_unselected);
		return convertView;
	}
}
