/*
 * Binds a video's groups to cells: each getView reuses or inflates the cell, then shows either the
 * add placeholder or the group's picture, loaded through the shared image loader, along with its
 * tagname. The choice is made again on every bind, so recycled cells follow their current entry.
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
 * Groups of a video being edited: picture and name. An entry with neither (the caller adds one
 * when the video has none) shows as an "add" cell.
 */
public class VideoGroupEditorAdapter extends BaseAdapter {
	private List<VideoInfo.VideoDetail.ViewGroupInfo> list;
	private Context context;

	public VideoGroupEditorAdapter(List<VideoInfo.VideoDetail.ViewGroupInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VideoInfo.VideoDetail.ViewGroupInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_video_editor_group, null);
		}
		ImageView icon = ViewHolder.get(convertView, R.id.iv_video_group_icon);
		TextView name = ViewHolder.get(convertView, R.id.tv_video_group_name);
		VideoInfo.VideoDetail.ViewGroupInfo item = getItem(position);
		// Only an entry with both pic and tagname empty becomes the placeholder; one with a
		// tagname but no pic still goes to the loader.
		if (Tool.isEmpty(item.pic) && Tool.isEmpty(item.tagname)) {
			icon.setImageResource(R.drawable.add);
			name.setText("添加");
		} else {
			ImageLoader.getInstance().displayImage(item.pic, icon);
			name.setText(item.tagname);
		}
		return convertView;
	}
}
