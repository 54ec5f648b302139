/*
 * Binds purchased-video records to list rows and reuses row views through a ViewHolder kept in
 * each view's tag. A shared delete-mode flag is switched with setIsCheck and read on each bind,
 * and it decides whether every row shows its delete overlay, so callers must refresh the list
 * after toggling it. Deleting goes through a confirmation dialog, and only the confirm button
 * reaches the MyVideoBuyListInterface callback, which owns removing the item. Tapping a row packs
 * the item's video fields into an ExtraBody and hands it to VideoPlayActivity.onSeleItem.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.sns.jsonbean.MyBuyListJavabean;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVideo_BuyListAdapter extends BaseAdapter {
	/**
	 * Delete mode for all rows; false hides every delete overlay. Changing it does not redraw the
	 * rows by itself.
	 */
	private boolean ischeck = false;
	private List<MyBuyListJavabean> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives the position of a row whose deletion was confirmed; this adapter never edits the
	 * list itself.
	 */
	private MyVideoBuyListInterface myVideoBuyInterface;
		
	public MyVideo_BuyListAdapter(List<MyBuyListJavabean> list,Context context,MyVideoBuyListInterface myVideoBuyInterface) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.myVideoBuyInterface = myVideoBuyInterface;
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
		// The position doubles as the id, so an item's id changes when items before it are
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ViewHolder vh;
		// A new row is inflated and its views are looked up once, while a recycled row returns its
		// holder from the tag. Every field set below must therefore be set on every bind to
		// overwrite the old row's data.
		if(null == convertView){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_my_video_buy_item, null);
			vh.iv_my_video_buy_player = convertView.findViewById(R.id.iv_my_video_buy_player);
			vh.iv_my_video_buy_bg = convertView.findViewById(R.id.iv_my_video_buy_bg);
			vh.riv_my_video_buy_icon = convertView.findViewById(R.id.riv_my_video_buy_icon);
			vh.tv_my_video_name = convertView.findViewById(R.id.tv_my_video_name);
			vh.tv_my_video_buy_name = convertView.findViewById(R.id.tv_my_video_buy_name);
			
			vh.tv_my_video_buy_praise = convertView.findViewById(R.id.tv_my_video_buy_praise);
			vh.tv_my_video_buy_discuss = convertView.findViewById(R.id.iv_my_video_buy_discuss);
			vh.iv_my_video_buy_praise = convertView.findViewById(R.id.iv_my_video_buy_praise);
			vh.iv_my_video_buy_item_delete = convertView.findViewById(R.id.iv_my_video_buy_item_delete);
			vh.rtl_my_video_item_delete = convertView.findViewById(R.id.rtl_my_video_item_delete);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		String power = "";
		// buyflg "0" appends the viewing-rights label and "1" the download-rights label, while
		// null or any other value leaves the title bare. For example, buyflg "1" on title T shows
		// T followed by the download label.
		if(list.get(position).buyflg!=null && list.get(position).buyflg.equals("0")){
			power = "(观看权)";
		}else if(list.get(position).buyflg!=null && list.get(position).buyflg.equals("1")){
			power = "(下载权)";
		}
		vh.tv_my_video_buy_name.setText(list.get(position).title+power);
		
		// The icon is reset to the unmarked image on each bind because a tap below swaps it to the
		// marked image on this reused view.
		if(ischeck){
			vh.rtl_my_video_item_delete.setVisibility(View.VISIBLE);
			vh.iv_my_video_buy_item_delete.setImageResource(R.drawable.notgetridof_icon);
		}else{
			vh.rtl_my_video_item_delete.setVisibility(View.GONE);
		}
		
		// Only parise_flg "0" shows the not-praised icon; null and every other value show the
		// praised icon.
		if(list.get(position).parise_flg!=null && list.get(position).parise_flg.equals("0")){
			vh.iv_my_video_buy_praise.setImageResource(R.drawable.prise_not_icon);
		}else{
			vh.iv_my_video_buy_praise.setImageResource(R.drawable.praise_icon);
		}
		vh.tv_my_video_name.setText(list.get(position).nickname);
		if(list.get(position).avatar!=null){
			ImageLoader.getInstance().displayImage(list.get(position).avatar, vh.riv_my_video_buy_icon);
		}
		// Appending an empty string turns each count into text, so setText never treats it as a
		// string resource id.
		vh.tv_my_video_buy_praise.setText(list.get(position).praisenums+"");
		vh.tv_my_video_buy_discuss.setText(list.get(position).commentnums+"");
		
		// Listeners are reattached on each bind so a recycled view acts for its current position,
		// which is captured as final.
		vh.iv_my_video_buy_item_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ImageView vv = (ImageView) v;
				// The icon shows the marked image while the dialog is open. Cancelling switches it
				// back, and confirming leaves it to the callback.
				vv.setImageResource(R.drawable.getridof_icon);
				new MyAlartDialog(context, context.getString(R.string.notice), "确定要删除\""+list.get(position).title+"\"?", new DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
						// position and list.get(position) are read at click time, so the list must
						// still hold the same item at that index.
						myVideoBuyInterface.delete(position);
					}
					
					@Override
					public void LeftBtnOnClick(View v) {
						vv.setImageResource(R.drawable.notgetridof_icon);
					}
				}).show();
					
			}
		});
		
		// The map carries the id, cover picture, title, comment count and last time under
		// VideoExtraInfo keys for the player screen.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExtraBody mExtraBody = new ExtraBody();
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, list.get(position).id);//视频ID
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, list.get(position).pic);//封面Picture
				extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, list.get(position).title);//标题
				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, list.get(position).commentnums);//评论数
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME, list.get(position).lasttime);//时间
				mExtraBody.setExtraParamMap(extraParamMap);
				VideoPlayActivity.onSeleItem(context, mExtraBody);
			}
		};
		convertView.setOnClickListener(click);
		return convertView;
	}

	/**
	 * Cached row views for one inflated layout, stored as the row view's tag.
	 */
	class ViewHolder{
		ImageView iv_my_video_buy_player;
		ImageView iv_my_video_buy_bg;
		CircleImageView riv_my_video_buy_icon;
		TextView tv_my_video_buy_name;
		TextView tv_my_video_name;
		TextView tv_my_video_buy_praise;
		TextView tv_my_video_buy_discuss;
		ImageView iv_my_video_buy_discuss;
		ImageView iv_my_video_buy_praise;
		RelativeLayout rtl_my_video_item_delete;
		ImageView iv_my_video_buy_item_delete;
	}
	
	/**
	 * Callback for the owner of the list; delete gets the adapter position of the confirmed row.
	 */
	public interface MyVideoBuyListInterface{
		void delete(int position);
	}
}
