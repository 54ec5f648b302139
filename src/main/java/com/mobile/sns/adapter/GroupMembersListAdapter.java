/*
 * Shows group members with an avatar and a name. A ring around each avatar is drawn from the mode
 * set through setState and from each member's ischeck flag. In mode 0 names are dark; in every
 * other mode names are white. setData copies a list into the adapter's own list, and list()
 * returns that same list so callers can read or flip flags in place. Each row is a sixth of the
 * screen height, fixed when the row is first inflated.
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
import com.mobile.sns.jsonbean.Members;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersListAdapter extends BaseAdapter {

	private List<Members> allData = new ArrayList<Members>();

	private Context context;

	private LayoutInflater inflater;

	// 0 shows plain members; 2 and 4 use the selection icons, other values the delete icons
	private int state = 0;

	public GroupMembersListAdapter(Context context, boolean isMaxLine2) {

		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * Copies the elements, replacing the current members.
	 */
	public void setData(List<Members> list) {
		allData.clear();
		allData.addAll(list);
	}

	public List<Members> list() {
		return allData;
	}

	@Override
	public int getCount() {
		return allData.size();
	}

	@Override
	public Members getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Sends no change notification; rows pick up the new mode when they are next bound.
	 */
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_members, null);
			// For example, 1920 / 6 = 320 px. The height is set only on inflation, and reused rows
			// keep it.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ActivityUtil.SCREEN_HEIGHT / 6);
			convertView.setLayoutParams(lp);

		}

		CircleImageView circle = ViewHolder.get(convertView, R.id.circle);

		CircleImageView icon = ViewHolder.get(convertView, R.id.icon);

		TextView name = ViewHolder.get(convertView, R.id.name);
		if (state == 0) {
			name.setTextColor(context.getResources().getColor(R.color.darktxtclo));
			circle.setBackgroundResource(R.color.lucency);
		} else {
			name.setTextColor(context.getResources().getColor(R.color.white));
			if (2 == state || 4 == state) {
				// ischeck is read on each bind, so flipping it through list() and then redrawing
				// updates the ring.
				if (allData.get(position).ischeck) {
					circle.setBackgroundResource(R.drawable.video_selected);
				} else {
					circle.setBackgroundResource(R.drawable.video_unselected);
				}
			} else {
				if (allData.get(position).ischeck) {
					circle.setBackgroundResource(R.drawable.member_delete_selected);
				} else {
					circle.setBackgroundResource(R.drawable.video_delete_unpressed);
				}
			}

		}

		ImageLoader.getInstance().displayImage(allData.get(position).pic, icon);

		// The name falls back to fusername when Tool.isEmpty accepts username.
		if (Tool.isEmpty(getItem(position).username)) {
			name.setText(getItem(position).fusername);
		} else {
			name.setText(getItem(position).username);
		}

		return convertView;

	}
}
