/*
 * Shows the users the current user follows, one row each with name, two counts and avatar.
 * setIsCheck switches a delete mode that shows a remove button on every row once the list redraws.
 * Tapping that button swaps in the pressed image and opens a confirm dialog. Confirming hands the
 * row position to the host's delete callback, while cancelling restores the icon. The list is the
 * caller's own instance, so the host can remove the item and notify the adapter.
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
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.FansJavabean;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter {
	private List<FansJavabean> list;
	private Context context;
	/**
	 * Read on every getView call, so a change takes effect only after the list redraws its rows.
	 */
	private boolean ischeck = false;
	private LayoutInflater inflater;
	private AttentionListActivityInterface attentionInterface;

	public AttentionListAdapter(List<FansJavabean> list, Context context, AttentionListActivityInterface attentionInterface) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.attentionInterface = attentionInterface;
	}
	/**删除*/
	public void setIsCheck(boolean flag) {
		ischeck = flag;
	}
	public boolean getIsCheck() {
		return ischeck;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_attention_item, null);
			// Row height is an eighth of ActivityUtil.SCREEN_HEIGHT, e.g. 1920 gives 240 pixels.
			// It is set only when a row is first inflated, and recycled rows keep it.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ActivityUtil.SCREEN_HEIGHT/8);
			convertView.setLayoutParams(lp);
		}
		
		CircleImageView riv_fans_item_iconImageView = ViewHolder.get(convertView, R.id.riv_fans_item_icon);
		 TextView tv_fans_item_name = ViewHolder.get(convertView, R.id.tv_fans_item_name);
		
		 ImageView iv_fans_item_praise = ViewHolder.get(convertView, R.id.iv_fans_item_praise);
		 TextView tv_fans_item_praiseNo = ViewHolder.get(convertView, R.id.tv_fans_item_praiseNo);
		 TextView tv_fans_item_attentionNo = ViewHolder.get(convertView, R.id.tv_fans_item_attentionNo);
		 ImageView iv_fans_item_right = ViewHolder.get(convertView, R.id.iv_fans_item_right);
		 ImageView iv_fans_item_hot = ViewHolder.get(convertView, R.id.iv_fans_item_hot);
		 ImageView iv_fans_item_delete = ViewHolder.get(convertView, R.id.iv_fans_item_delete);
		 RelativeLayout rtl_delete = ViewHolder.get(convertView, R.id.rtl_delete);
		 
		iv_fans_item_right.setImageResource(R.drawable.notchosearrow_icon);
		tv_fans_item_name.setText(list.get(position).username);
		 // When Tool.isEmpty reports a count as empty, the row shows "0" instead of a blank field.
		 if(Tool.isEmpty(list.get(position).beuids)){
		 	tv_fans_item_attentionNo.setText("0");
		 }else{
		 	tv_fans_item_attentionNo.setText(list.get(position).beuids);
		 }
		 if(Tool.isEmpty(list.get(position).uids)){
		 	tv_fans_item_praiseNo.setText("0");
		
		 }else{
		 	tv_fans_item_praiseNo.setText(list.get(position).uids);
		 }
		 String pic=list.get(position).pic;
		// An empty address skips the load and leaves the view's current image as it is. A null
		// address still reaches ImageLoader, because "".equals(null) is false.
		if (!"".equals(pic)) {
			ImageLoader.getInstance().displayImage(pic, riv_fans_item_iconImageView);
		}
		
		if(ischeck){
			rtl_delete.setVisibility(View.VISIBLE);
			iv_fans_item_delete.setImageResource(R.drawable.notgetridof_icon);
		}else{
			rtl_delete.setVisibility(View.GONE);
		}
		
		// A new listener is attached on each bind, so it captures this row's position and replaces
		// the one left from the row's previous use.
		iv_fans_item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ImageView vv=(ImageView)v;
				vv.setImageResource(R.drawable.getridof_icon);
				new MyAlartDialog(context, context.getString(R.string.notice), "确定要取消\""+list.get(position).username+"\"的关注?", new MyAlartDialog.DialogBtnClickListener() {					
					@Override
					public void RightBtnOnClick(View v) {
						// Passes the position captured at bind time. The host must remove the item
						// and refresh the list itself.
						attentionInterface.delete(position);
					}
					
					@Override
					public void LeftBtnOnClick(View v) {
						// Cancelling only restores the unpressed icon; the list is left untouched.
						vv.setImageResource(R.drawable.notgetridof_icon);
					}
				}).show();
				
			}
		});
		
		
		return convertView;
	}
	/**
	 * Callbacks the host implements. Only delete is invoked from this adapter.
	 */
	public interface AttentionListActivityInterface {
		/**取消关注*/
		public void delete(int position);
		/**我的赞*/
		public void praise();
		
	}
}
