/*
 * Shows a short preview of MVIDEO cards: at most three rows, with a More button on the third row
 * that calls VideoMoreInterface.getMore. Each card binds cover, author avatar and name, title,
 * praise count and comment count. The avatar opens PersonalCenter with the author's member_id, and
 * the praise icon and count pass the position to VideoMoreInterface.praise. The card itself calls
 * VideoPlayActivity.onSeleItem with an ExtraBody of the video's fields. setData fills the list
 * from an array without notifying, so the caller refreshes afterwards; clearData notifies by
 * itself.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.jsonbean.MVIDEO;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的视频列表详情
 * 
 */
public class SimpleVideoListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MVIDEO> allData = new ArrayList<MVIDEO>();
	/**
	 * Rebound to the current row's player icon on every getView, so it only ever refers to the row
	 * bound last.
	 */
	private ImageView iv_my_video_player;
	private RelativeLayout rl_video_onclick;
	/**
	 * Receives both More taps and praise taps; any of these clicks calls it, so it must be set.
	 */
	private VideoMoreInterface listener;
	public interface VideoMoreInterface{
		public void getMore();
		public void praise(int pos);
	}
	public SimpleVideoListAdapter(Context context,VideoMoreInterface listener){
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the rows only when Tool.isEmpty reports the array as non-empty; an empty array
	 * keeps the previous rows on screen.
	 */
	public void setData(MVIDEO[] video) {
		if (!Tool.isEmpty(video)) {
			allData.clear();
			allData.addAll(Arrays.asList(video));
		}
	}
	
	public ArrayList<MVIDEO> getAllData(){
		return allData;
	}
	
	public void clearData() {
		this.allData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 2 videos give 2 rows, while 3 or 10 videos give 3, so any further videos are
		// reached through getMore.
		return allData.size() <= 2 ? allData.size() : 3;
	}

	@Override
	public MVIDEO getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_my_video_item, null);
		}
		
		iv_my_video_player=ViewHolder.get(convertView, R.id.iv_my_video_player);
		ImageView iv_my_tvideo_bg=ViewHolder.get(convertView, R.id.iv_my_tvideo_bg);
		CircleImageView riv_my_video_icon=ViewHolder.get(convertView, R.id.riv_my_video_icon);
		TextView tv_my_video_name=ViewHolder.get(convertView, R.id.tv_my_video_name);
		TextView tv_my_video_praise=ViewHolder.get(convertView, R.id.tv_my_video_praise);
		TextView tv_my_video_discuss=ViewHolder.get(convertView, R.id.tv_my_video_discuss);
		TextView tv_myvideo_videoname=ViewHolder.get(convertView, R.id.tv_myvideo_videoname);
		RelativeLayout rtl_my_video_item_delete=ViewHolder.get(convertView, R.id.rtl_my_video_item_delete);
		
		ImageView iv_my_video_praise=ViewHolder.get(convertView, R.id.iv_my_video_praise);
		// Listeners are rebuilt on each bind so that they capture this call's position rather than
		// the position of the cell's earlier row.
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.praise(position);
			}
		};
		iv_my_video_praise.setOnClickListener(onclick);
		tv_my_video_praise.setOnClickListener(onclick);
		
		ImageLoader.getInstance().displayImage(allData.get(position).url, iv_my_tvideo_bg);
		tv_my_video_name.setText(allData.get(position).nickname);
		tv_my_video_praise.setText(allData.get(position).praise);
		tv_myvideo_videoname.setText(allData.get(position).title);
		tv_my_video_discuss.setText(allData.get(position).commnetnums);
		
		ImageLoader.getInstance().displayImage(getItem(position).userpic, riv_my_video_icon);
		riv_my_video_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,PersonalCenter.class).putExtra("uid",getItem(position).member_id));
			}
		});
		
		ImageButton playMore = ViewHolder.get(convertView, R.id.btnMore);
		// Position 2 is the last row getCount allows, so the More button is shown at the end of
		// the preview.
		if (position == 2) {
			playMore.setVisibility(View.VISIBLE);
		}

		playMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.getMore();
			}
		});
		String ispraise=getItem(position).ispraise;
		// An empty value or "0" shows the unpraised icon and "1" shows the praised one; other
		// values keep the icon from the cell's previous binding.
		if(Tool.isEmpty(ispraise)){
			iv_my_video_praise.setImageResource(R.drawable.praise_icon_no);
		}else if("0".equals(ispraise)){
			iv_my_video_praise.setImageResource(R.drawable.praise_icon_no);
		}else if("1".equals(ispraise)){
			iv_my_video_praise.setImageResource(R.drawable.praise_icon);
		}
		rl_video_onclick=ViewHolder.get(convertView, R.id.rl_video_onclick);
		
		View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the playback extras from the row's id, cover url, title, create_time as
				// the time value and comment count; VideoPlayActivity.onSeleItem then opens the
				// player with them.
				ExtraBody mExtraBody = new ExtraBody();
				
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, allData.get(position).id);
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, allData.get(position).url);
				extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, allData.get(position).title);
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME, allData.get(position).create_time);
				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, allData.get(position).commnetnums);
				
				mExtraBody.setExtraParamMap(extraParamMap);
				
				VideoPlayActivity.onSeleItem(context, mExtraBody);
				
			}
		};
		
		// The delete area, the click layout, the player icon and the whole card all run this same
		// play action.
		rtl_my_video_item_delete.setOnClickListener(click);
		rl_video_onclick.setOnClickListener(click);
		iv_my_video_player.setOnClickListener(click);
		convertView.setOnClickListener(click);
		
		return convertView;
	}
}
