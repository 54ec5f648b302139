/*
 * Lists groups from a list handed to the constructor. The list is kept by reference, so changes
 * the caller makes to it show on the next redraw. Each row shows the group's hexagon picture, tag
 * name, a member count and a praise count. Each count is taken from the first non-empty of two
 * fields, or "0" if both are empty. Rows read the list directly by position rather than through
 * getItem.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.MyGroupList;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.HexagonImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; getCount reads its size on every call.
	 */
	private List<MyGroupList> list;
	private LayoutInflater inflater;
	/**
	 * Stored only; the interface it implements declares no methods.
	 */
	private GroupListActivityInterface groupInterface;

	public GroupListAdapter(List<MyGroupList> list, Context c, GroupListActivityInterface groupInterface) {
		context = c;
		this.list = list;
		inflater = LayoutInflater.from(c);
		this.groupInterface = groupInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_group_list_item, null);
			// Each row is a seventh of the screen height, e.g. 1920 / 7 = 274
			// px. The height is set only on inflation, and recycled rows keep it.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ActivityUtil.SCREEN_HEIGHT / 7);
			convertView.setLayoutParams(lp);

		}
		HexagonImageView rl_group_item_icon = ViewHolder.get(convertView,
				R.id.rl_group_item_icon);
		TextView tv_group_item_name = ViewHolder.get(convertView,
				R.id.tv_group_item_name);
		ImageView iv_group_item_praise = ViewHolder.get(convertView,
				R.id.iv_group_item_praise);

		TextView tv_group_item_praiseNo = ViewHolder.get(convertView,
				R.id.tv_group_item_praiseNo);
		TextView tv_group_item_attentionNo = ViewHolder.get(convertView,
				R.id.tv_group_item_attentionNo);
		ImageView iv_group_item_right = ViewHolder.get(convertView,
				R.id.iv_group_item_right);
		// The arrow image is set on every bind, so each row, reused or new, shows
		// notchosearrow_icon.
		iv_group_item_right.setImageResource(R.drawable.notchosearrow_icon);
		ImageView iv_group_item_hot = ViewHolder.get(convertView,
				R.id.iv_group_item_hot);

		ImageView iv_group_item_delete = ViewHolder.get(convertView,
				R.id.iv_group_item_delete);
		
		RelativeLayout rl = ViewHolder.get(convertView, R.id.rtl_my_video_item_delete);

		ImageLoader.getInstance().displayImage(list.get(position).pic,
				rl_group_item_icon);

		// The member count falls back from user_nums to groupcount to "0". For example, an empty
		// user_nums with a groupcount of "12" shows 12.
		if (!Tool.isEmpty(list.get(position).user_nums)) {
			tv_group_item_attentionNo.setText(list.get(position).user_nums);
		} else if (!Tool.isEmpty(list.get(position).groupcount)) {
			tv_group_item_attentionNo.setText(list.get(position).groupcount);
		} else {
			tv_group_item_attentionNo.setText("0");
		}

		// The praise count falls back the same way, from praisenums to praise to "0".
		if (!Tool.isEmpty(list.get(position).praisenums)) {
			tv_group_item_praiseNo.setText(list.get(position).praisenums);
		} else if (!Tool.isEmpty(list.get(position).praise)) {
			tv_group_item_praiseNo.setText(list.get(position).praise);
		} else {
			tv_group_item_praiseNo.setText("0");
		}
		tv_group_item_name.setText(list.get(position).tagname);
		return convertView;
	}

	public interface GroupListActivityInterface {

	}

}
