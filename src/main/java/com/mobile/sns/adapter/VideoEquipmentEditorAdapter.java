/*
 * Binds a video's equipment entries to cells: each getView reuses or inflates the cell, then
 * either shows the add placeholder or loads the entry's picture through the shared image loader
 * and shows its title. Which of the two a cell shows is decided afresh on every bind.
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
import com.mobile.sns.jsonbean.VideoInfo;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Equipment of a video being edited: picture and name. An entry with neither (the caller adds one
 * when the video has none) shows as an "add" cell.
 */
public class VideoEquipmentEditorAdapter extends BaseAdapter {
	private List<VideoInfo.VideoDetail.ViewEimgs> list;
	private Context context;

	public VideoEquipmentEditorAdapter(List<VideoInfo.VideoDetail.ViewEimgs> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VideoInfo.VideoDetail.ViewEimgs getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_video_editor_equipment, null);
		}
		ImageView icon = ViewHolder.get(convertView, R.id.iv_video_equipment_icon);
		TextView name = ViewHolder.get(convertView, R.id.tv_video_equipment_name);
		VideoInfo.VideoDetail.ViewEimgs item = getItem(position);
		// Both fields must be empty for the placeholder; an entry with a title but no picture id
		// still takes the loading branch.
		if (Tool.isEmpty(item.image_default_id) && Tool.isEmpty(item.title)) {
			// Set explicitly, because a recycled cell may still hold another entry's picture.
			icon.setImageResource(R.drawable.add);
			name.setText("添加");
		} else {
			ImageLoader.getInstance().displayImage(item.image_default_id, icon);
			name.setText(item.title);
		}
		return convertView;
	}
}
