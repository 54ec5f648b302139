/*
 * Lists every MVIDEO in allData as a video card with cover, author avatar and name, title, praise
 * count and comment count. Tapping the avatar opens PersonalCenter with the author's member_id as
 * uid. Tapping the praise icon or count hands the position to the SearchMoreVideo callback.
 * Tapping the card opens playback through VideoPlayActivity.onSeleItem. setData replaces the rows
 * without notifying, so the caller refreshes the list afterwards.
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
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索频道显示更多视频adapter
 * 
 */
public class SearchMoreVideoListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds only the player icon of the row bound most recently; every getView overwrites it, so
	 * it is not tied to any particular row.
	 */
	private ImageView iv_my_video_player;
	private ArrayList<MVIDEO> allData = new ArrayList<MVIDEO>();
	private LayoutInflater inflater;
	SearchMoreVideo searchMoreVideo;
	/**
	 * Like iv_my_video_player, it is rebound on each getView to the current row's layout.
	 */
	private RelativeLayout rl_video_onclick;
	/**
	 * Implemented by the owning screen, which receives the position of the row whose praise icon
	 * or count was tapped.
	 */
	public interface SearchMoreVideo{
		public void praise(int pos);
	}
	public SearchMoreVideoListAdapter(Context context,SearchMoreVideo searchMoreVideo){
		this.context=context;
		this.searchMoreVideo=searchMoreVideo;
		this.inflater = LayoutInflater.from(context);
	}
	public void setData(ArrayList<MVIDEO> list){
		allData.clear();
		allData.addAll(list);
	}
	/**
	 * Returns the live internal list, so changes made through it show up on the next refresh.
	 */
	public ArrayList<MVIDEO> getAllData(){
		return allData;
	}
	@Override
	public int getCount() {
		return allData.size();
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
		
		ImageLoader.getInstance().displayImage(allData.get(position).url, iv_my_tvideo_bg);
		tv_my_video_name.setText(allData.get(position).nickname);
		tv_my_video_praise.setText(allData.get(position).praise);
		tv_myvideo_videoname.setText(allData.get(position).title);
		tv_my_video_discuss.setText(allData.get(position).commnetnums);
		// Listeners are created anew on every bind so that each one captures this call's position,
		// replacing those left by the cell's earlier binding.
		riv_my_video_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,PersonalCenter.class).putExtra("uid",getItem(position).member_id));
				
			}
		});
		ImageLoader.getInstance().displayImage(getItem(position).userpic, riv_my_video_icon);
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchMoreVideo.praise(position);
			}
		};
		
		ImageView iv_my_video_praise=ViewHolder.get(convertView, R.id.iv_my_video_praise);
		iv_my_video_praise.setOnClickListener(onclick);
		tv_my_video_praise.setOnClickListener(onclick);
		String ispraise=getItem(position).ispraise;
		// An empty value or "0" shows the unpraised icon and "1" shows the praised one; any other
		// value leaves whatever icon the recycled cell last had.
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
				// Packs the row's id, cover url, title, lasttime and comment count into an
				// ExtraBody, which VideoPlayActivity.onSeleItem uses to open playback; lasttime
				// fills the time slot here.
				ExtraBody mExtraBody = new ExtraBody();
				
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, allData.get(position).id);
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, allData.get(position).url);
				extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, allData.get(position).title);
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME, allData.get(position).lasttime);
				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, allData.get(position).commnetnums);
				
				mExtraBody.setExtraParamMap(extraParamMap);
				
				VideoPlayActivity.onSeleItem(context, mExtraBody);
				
			}
		};
		
		// The delete area, the click layout, the player icon and the whole card all share this one
		// play action, so tapping any of them starts playback.
		rtl_my_video_item_delete.setOnClickListener(click);
		rl_video_onclick.setOnClickListener(click);
		iv_my_video_player.setOnClickListener(click);
		convertView.setOnClickListener(click);
		return convertView;
	}

}
