/*
 * Binds each VideoGroupJavabean in the caller's list to a row with the group's picture, its tag
 * name and a select icon whose image follows the bean's ischeck. Taps on the select icon go back
 * by position through EditVideoGroupInterface. The adapter never changes the selection itself, so
 * a new icon shows only after the caller updates the bean and the list redraws.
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
import com.mobile.sns.jsonbean.VideoGroupJavabean;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyVidoeEditVideoGroupAdapter extends BaseAdapter {
	private List<VideoGroupJavabean> list;
	private Context context;
	private LayoutInflater inflater;
	private EditVideoGroupInterface editVideoGroupInterface;

	public MyVidoeEditVideoGroupAdapter(List<VideoGroupJavabean> list,
			Context context,
			EditVideoGroupInterface editVideoGroupInterface) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.editVideoGroupInterface = editVideoGroupInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for every position, and the id is always 0, so the row's bean can be read only from
		// the caller's list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_editvideo_group_item, null);
		}
		ImageView iv_editvideo_group_item_icon = ViewHolder.get(convertView,
				R.id.iv_editvideo_group_item_icon);
		TextView tv_editvideo_group_item_name = ViewHolder.get(convertView,
				R.id.tv_editvideo_group_item_name);
		ImageView iv_editvideo_group_item_select = ViewHolder.get(convertView,
				R.id.iv_editvideo_group_item_select);
		// Set again on each bind so that a recycled row reports the position it now shows.
		iv_editvideo_group_item_select
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						editVideoGroupInterface.select(position);
					}
				});
		// Both branches set an image, so a recycled row never keeps the previous group's selection
		// icon.
		if (Boolean.valueOf(list.get(position).ischeck)) {
			iv_editvideo_group_item_select
					.setImageResource(R.drawable.group_selected);
		} else {
			iv_editvideo_group_item_select
					.setImageResource(R.drawable.group_unselected);
		}

		// pic must be non-null because its length is read; an empty pic skips the image load.
		if (list.get(position).pic.length() != 0) {
			ImageLoader.getInstance().displayImage(list.get(position).pic,
					iv_editvideo_group_item_icon);
		}
		tv_editvideo_group_item_name.setText(list.get(position).tagname);
		return convertView;
	}

	public interface EditVideoGroupInterface {
		public void select(int position);
	}
}
