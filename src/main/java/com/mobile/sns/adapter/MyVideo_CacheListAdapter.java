/*
 * Binds MyBuyListJavabean records to rows of the collect item layout and reuses row views through
 * a ViewHolder in each view's tag, but it shows only the title of each record. The delete-mode
 * flag set by setIsCheck shows or hides the delete icon on every row at the next bind. Delete,
 * praise and cancel actions go to the MyVideoCacheListInterface callback, while the play button
 * and the comment text only show a toast. Deletion asks for confirmation first: confirming calls
 * delete, and cancelling calls set.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.sns.jsonbean.MyBuyListJavabean;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.view.CircleImageView;

import java.util.List;

public class MyVideo_CacheListAdapter extends BaseAdapter {
	private boolean ischeck = false;
	private List<MyBuyListJavabean> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Gets positions for delete and praise, and a call to set when a deletion is cancelled.
	 */
	private MyVideoCacheListInterface myVideoCacheInterface;
		
	public MyVideo_CacheListAdapter(List<MyBuyListJavabean> list, Context context,MyVideoCacheListInterface myVideoCacheInterface) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.myVideoCacheInterface = myVideoCacheInterface;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ViewHolder vh;
		// Views are looked up once per inflated row; a recycled row returns its holder from the
		// tag.
		if(null == convertView){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_my_video_collect_item, null);
			vh.iv_my_video_collect_player = convertView.findViewById(R.id.iv_my_video_collect_player);
			vh.iv_my_video_collect_bg = convertView.findViewById(R.id.iv_my_video_collect_bg);
			vh.riv_my_video_collect_icon = convertView.findViewById(R.id.riv_my_video_collect_icon);
			vh.tv_my_video_collect_name = convertView.findViewById(R.id.tv_my_video_collect_name);
			vh.tv_my_video_collect_praise = convertView.findViewById(R.id.tv_my_video_collect_praise);
			vh.tv_my_video_collect_discuss = convertView.findViewById(R.id.tv_my_video_collect_discuss);
			vh.iv_my_video_collect_praise = convertView.findViewById(R.id.iv_my_video_collect_praise);
			vh.iv_my_video_collect_item_delete = convertView.findViewById(R.id.iv_my_video_collect_item_delete);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv_my_video_collect_name.setText(list.get(position).title);
		
		// Here the icon itself is hidden with GONE rather than a wrapping layout. Each bind in
		// delete mode resets it to the unmarked image in case an earlier tap swapped it.
		if(ischeck){
			vh.iv_my_video_collect_item_delete.setVisibility(View.VISIBLE);
			vh.iv_my_video_collect_item_delete.setImageResource(R.drawable.notgetridof_icon);
		}else{
			vh.iv_my_video_collect_item_delete.setVisibility(View.GONE);
		}
		
		vh.iv_my_video_collect_item_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling only shows a toast and calls set(), so this icon stays marked unless
				// set() leads to a rebind.
				ImageView vv = (ImageView) v;
				vv.setImageResource(R.drawable.getridof_icon);
				// The message names the row by its numeric position, not by the item's title.
				new MyAlartDialog(context, context.getString(R.string.notice), "确定要删除\"小麦子\""+position+"?", new DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
						// The success toast appears right after delete returns, whatever the
						// callback did.
						myVideoCacheInterface.delete(position);
						ToastCustom.showToast(context, "删除成功", 1900);
						
					}
					
					@Override
					public void LeftBtnOnClick(View v) {
						ToastCustom.showToast(context, "取消删除", 1900);
						myVideoCacheInterface.set();
					}
				}).show();
				
			}
		});
		
		// Praise is passed up by position; this adapter never changes the praise icon or count
		// itself.
		vh.iv_my_video_collect_praise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("log","jinlaile");
				myVideoCacheInterface.praise(position);
			}
		});
		
		vh.iv_my_video_collect_player.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastCustom.showToast(context, "点击了播放视频", 1900);
			}
		});
		
		vh.tv_my_video_collect_discuss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastCustom.showToast(context, "进入评论也面", 1900);
			}
		});
		return convertView;
	}

	/**
	 * findViewById's generic return is assigned straight to an ImageButton, so the layout must
	 * declare iv_my_video_collect_player as an ImageButton or the cast fails.
	 */
	class ViewHolder{
		ImageButton iv_my_video_collect_player;
		ImageView iv_my_video_collect_bg;
		CircleImageView riv_my_video_collect_icon;
		TextView tv_my_video_collect_name;
		TextView tv_my_video_collect_praise;
		TextView tv_my_video_collect_discuss;
		ImageView iv_my_video_collect_praise;
		ImageView iv_my_video_collect_item_delete;
	}
	
	public interface MyVideoCacheListInterface{
		void delete(int position);
		void praise(int position);
		void set();
	}
}
