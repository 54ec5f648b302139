/*
 * Binds a list of recommended video entries to rows of the item_home_video layout, filling avatar,
 * user name, title, comment and praise counts, description, view count, group name and a
 * background image for each row. The host supplies the list through setData and gets praise clicks
 * back through HomeVideoInterface.praise with the row position, so any change to the praise state
 * happens outside this adapter. A tap on the avatar opens PersonalCenter with the entry's
 * member_id as the "uid" extra. Each child view is fetched from the recycled row with
 * ViewHolder.get on every bind.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.HomeTuiJianVideo;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeVideoListAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 until setData is called.
	 */
	private ArrayList<HomeTuiJianVideo.VideoInfo> allData = new ArrayList<HomeTuiJianVideo.VideoInfo>();
	private LayoutInflater inflater;
	private Context context;
	HomeVideoInterface homeVideoInterface;

	public HomeVideoListAdapter(Context context,
			HomeVideoInterface homeVideoInterface) {
		this.context = context;
		this.homeVideoInterface = homeVideoInterface;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object itself rather than copying it, so later edits to that list
	 * appear on the next refresh; the host must call notifyDataSetChanged itself.
	 */
	public void setData(ArrayList<HomeTuiJianVideo.VideoInfo> data) {
		this.allData = data;
	}

	public ArrayList<HomeTuiJianVideo.VideoInfo> getAllData() {
		return allData;
	}

	@Override
	public int getCount() {
		return allData.size();
	}

	@Override
	public HomeTuiJianVideo.VideoInfo getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		// A row is inflated only when no recycled view is offered, so every field below is written
		// on each call to overwrite what the previous item left in a reused row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_home_video, null);
		}
		CircleImageView icon = ViewHolder.get(convertView, R.id.icon);
		// The listener is replaced on every bind so that a click uses the position this row
		// currently shows.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context,
						PersonalCenter.class).putExtra("uid", getItem(position).member_id));
			}
		});
		final ImageView praiseIV = ViewHolder.get(convertView, R.id.praiseIV);
		// One listener serves both the praise icon and the praise count, so either tap reports the
		// same position to the host.
		View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				homeVideoInterface.praise(position);
			}
		};
		praiseIV.setOnClickListener(onclick);
		ImageLoader.getInstance().displayImage(getItem(position).pic, icon);
		TextView name = ViewHolder.get(convertView, R.id.name);
		name.setText(getItem(position).username);
		TextView title = ViewHolder.get(convertView, R.id.tv);
		title.setText(getItem(position).title);
		TextView messageNum = ViewHolder.get(convertView, R.id.message);
		messageNum.setText(getItem(position).commentnums);
		TextView praiseNum = ViewHolder.get(convertView, R.id.zanNum);
		praiseNum.setOnClickListener(onclick);
		
		//点赞次数  zan
		praiseNum.setText(getItem(position).praise);

		// 是否赞过: 空或0显示未赞图标, 1显示已赞图标
		String ispraise = getItem(position).ispraise;
		// An empty value or "0" shows the not-praised icon, and "1" shows the praised icon.
		if (Tool.isEmpty(ispraise)) {
			praiseIV.setImageResource(R.drawable.praise_icon_no);
		} else if ("0".equals(ispraise)) {
			praiseIV.setImageResource(R.drawable.praise_icon_no);
		} else if("1".equals(ispraise)){
			praiseIV.setImageResource(R.drawable.praise_icon);
		}
		ImageView bg = ViewHolder.get(convertView, R.id.resBg);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		tv_content.setText(getItem(position).description);
		
		TextView tv_browse_number = ViewHolder.get(convertView, R.id.tv_browse_number);
		// A null or empty hit count is shown as "0".
		if (getItem(position).hit != null && !Tool.isEmpty(getItem(position).hit)) {
			tv_browse_number.setText(getItem(position).hit);
		} else {
			tv_browse_number.setText("0");
		}
		LinearLayout ll_group = ViewHolder.get(convertView, R.id.ll_group);
		
		TextView tv_group_name = ViewHolder.get(convertView, R.id.tv_group_name);
		tv_group_name.setText(getItem(position).groupname);
		// The group bar is hidden when the group name is empty and shown otherwise, so reused rows
		// never keep the previous row's state.
		if (Tool.isEmpty(getItem(position).groupname)) {
			ll_group.setVisibility(View.GONE);
		} else {
			ll_group.setVisibility(View.VISIBLE);
		}

		String pic = allData.get(position).url;
		// An url equal to the empty string skips loading the background image.
		if (!"".equals(pic)) {
			ImageLoader.getInstance().displayImage(pic, bg);
		}
		// ImageView.setAlpha(int) takes 0 to 255, so 225 leaves the background slightly
		// see-through.
		bg.setAlpha(225);
		return convertView;
	}

	/**
	 * Implemented by the host to handle a praise tap for the given list position.
	 */
	public interface HomeVideoInterface {
		public void praise(int position);
	}
}
