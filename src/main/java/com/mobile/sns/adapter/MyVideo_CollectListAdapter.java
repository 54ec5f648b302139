/*
 * Binds collected-video records (CollectList) to list rows and looks up each child view by id
 * through ViewHolder.get on every bind instead of keeping a holder object. Each bind sets the
 * praise icon, cover and avatar images, names and counts, and then wires the clicks. The praise
 * area reports the position to MyVideoCollectListInterface.praise. The row, play button and cover
 * open VideoPlayActivity with an ExtraBody of video fields, and the avatar opens PersonalCenter.
 * The flag set by setIsCheck shows the delete panel on every row, and deletion goes through a
 * confirmation dialog before reaching the callback's delete.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.sns.jsonbean.CollectList;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVideo_CollectListAdapter extends BaseAdapter {
	private boolean ischeck = false;
	private List<CollectList> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The list owner; it gets row positions for praise taps and confirmed deletions.
	 */
	private MyVideoCollectListInterface myVideoCollectInterface;
		
	public MyVideo_CollectListAdapter(List<CollectList> list, Context context,MyVideoCollectListInterface myVideoCollectInterface) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.myVideoCollectInterface = myVideoCollectInterface;
	}
	
	public void setIsCheck(boolean flag){
		ischeck = flag;
	}
	
	public boolean getIsCheck(){
		return ischeck;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Silences the lint warning for inflating with a null parent, so the item root gets no layout
	 * params from the list.
	 */
	@SuppressLint("InflateParams") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.activity_my_video_collect_item, null);
		}

		// ViewHolder.get runs for each child on every bind, whether the row is new or recycled.
		final ImageView iv_my_video_collect_player = ViewHolder.get(convertView, R.id.iv_my_video_collect_player);
		final ImageView iv_my_video_collect_bg = ViewHolder.get(convertView, R.id.iv_my_video_collect_bg);
		CircleImageView riv_my_video_collect_icon = ViewHolder.get(convertView,R.id.riv_my_video_collect_icon);
		TextView tv_my_video_collect_name = ViewHolder.get(convertView, R.id.tv_my_video_collect_name);
		TextView tv_my_video_collect_praise = ViewHolder.get(convertView, R.id.tv_my_video_collect_praise);
		TextView tv_my_video_collect_discuss = ViewHolder.get(convertView, R.id.tv_my_video_collect_discuss);
		ImageView iv_my_video_collect_item_delete = ViewHolder.get(convertView, R.id.iv_my_video_collect_item_delete);
		TextView tv_myvideo_videoname = ViewHolder.get(convertView, R.id.tv_myvideo_videoname);
		RelativeLayout rtl_my_video_item_delete = ViewHolder.get(convertView, R.id.rtl_my_video_item_delete);
		LinearLayout layoutPraise = ViewHolder.get(convertView, R.id.layoutPraise);
		ImageView iv_my_video_collect_praise = ViewHolder.get(convertView, R.id.iv_my_video_collect_praise);
		
		layoutPraise.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {				
				myVideoCollectInterface.praise(position);
			}			
		});
		// An empty value (per Tool.isEmpty) or "0" shows the not-praised icon, and "1" shows the
		// praised one; any other value sets no image.
		String ispraise = list.get(position).ispraise;
		if(Tool.isEmpty(ispraise)){
			iv_my_video_collect_praise.setImageResource(R.drawable.praise_icon_no);
		}else{
			if("0".equals(ispraise)){
				iv_my_video_collect_praise.setImageResource(R.drawable.praise_icon_no);
			}else if("1".equals(ispraise)){
				iv_my_video_collect_praise.setImageResource(R.drawable.praise_icon);
			}
		}
									
		String pic = list.get(position).videopic;
		// Only the exact empty string skips loading, so a null URL is still passed to ImageLoader.
		if(!"".equals(pic)){
			ImageLoader.getInstance().displayImage(pic, iv_my_video_collect_bg);
		}
		// ImageView.setAlpha(int) uses a 0–255 scale, so 225 leaves the cover slightly
		// see-through.
		iv_my_video_collect_bg.setAlpha(225);
		
		String userPic = list.get(position).pic;
		if(!"".equals(userPic)){
			ImageLoader.getInstance().displayImage(userPic, riv_my_video_collect_icon);
		}
				
		// One listener serves the row, the play button and the cover, so all three open the same
		// video, with its fields read from the list at tap time.
		OnClickListener onclick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExtraBody mExtraBody = new ExtraBody();
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, list.get(position).id);//视频ID
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, list.get(position).videopic);//封面Picture
				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, list.get(position).commentnums);//评论数
				extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, list.get(position).title);//标题
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME, list.get(position).lasttime);//时间
				mExtraBody.setExtraParamMap(extraParamMap);
				VideoPlayActivity.onSeleItem(context, mExtraBody);
			}
		};
		convertView.setOnClickListener(onclick);
		iv_my_video_collect_player.setOnClickListener(onclick);
		iv_my_video_collect_bg.setOnClickListener(onclick);
		
		riv_my_video_collect_icon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The check is on uid, but the extra named "uid" is filled from member_id.
				if(!"".equals(list.get(position).uid)){
					context.startActivity(new Intent(context,PersonalCenter.class).putExtra("uid", list.get(position).member_id));
				}
			}			
		});
		tv_my_video_collect_name.setText(list.get(position).username);
		tv_myvideo_videoname.setText(list.get(position).title);
		// The counts go to setText as they are, unlike the buy list, which appends an empty
		// string; an int here would be taken as a resource id.
		tv_my_video_collect_discuss.setText(list.get(position).commentnums);
		tv_my_video_collect_praise.setText(list.get(position).praisenums);
		
		// When not in delete mode, INVISIBLE keeps the delete panel's space in the layout, whereas
		// GONE would remove it.
		if(ischeck){
			rtl_my_video_item_delete.setVisibility(View.VISIBLE);
			iv_my_video_collect_item_delete.setImageResource(R.drawable.notgetridof_icon);
		}else{
			rtl_my_video_item_delete.setVisibility(View.INVISIBLE);
		}
		
		iv_my_video_collect_item_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// vv is final so the cancel handler can restore the icon on this same view.
				final ImageView vv = (ImageView) v;
				vv.setImageResource(R.drawable.getridof_icon);
				new MyAlartDialog(context, context.getString(R.string.notice), "确定要删除\""+list.get(position).title+"\"?", new DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
						// Only confirmation reaches the callback, and the marked icon is left as
						// it is.
						myVideoCollectInterface.delete(position);						
					}
					
					@Override
					public void LeftBtnOnClick(View v) {
						vv.setImageResource(R.drawable.notgetridof_icon);
					}
				}).show();
					
			}
		});
		
		return convertView;
	}

	/**
	 * delete gets the position of a confirmed row, and praise gets the position of a tapped praise
	 * area.
	 */
	public interface MyVideoCollectListInterface{
		void delete(int position);
		void praise(int position);
	}
}
