/*
 * Binds group members to the same cell layout the friend grid uses, choosing the shown name and
 * the icon pair for each member on every getView call. The mark follows each member's ischeck and
 * the mode fixed at construction, so a change to ischeck shows once the list is redrawn.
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
import com.mobile.sns.jsonbean.Members;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Group members to pick from: avatar, name and a mark from ischeck. Mode 0 (make admins) marks
 * with the selection icons, mode 1 (remove) with the delete icons.
 */
public class GroupMultiChoiseAdapter extends BaseAdapter {
	private Context context;
	private List<Members> list;
	/**
	 * Only 0 selects the selection icons; any other value gets the delete icons.
	 */
	private int mode;

	public GroupMultiChoiseAdapter(Context context, List<Members> list, int mode) {
		this.context = context;
		this.list = list;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Members getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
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
		Members member = getItem(position);
		ImageLoader.getInstance().displayImage(member.pic, icon);
		// Falls back to fusername when Tool.isEmpty reports username as empty.
		name.setText(Tool.isEmpty(member.username) ? member.fusername : member.username);
		// ischeck is a Boolean, so a null value counts as unchecked here instead of failing on
		// unboxing.
		boolean checked = Boolean.TRUE.equals(member.ischeck);
		if (mode == 0) {
			circle.setImageResource(checked ? R.drawable.video_selected : R.drawable.video_unselected);
		} else {
			circle.setImageResource(checked ? R.drawable.member_delete_selected : R.drawable.video_delete_unpressed);
		}
		return convertView;
	}
}
