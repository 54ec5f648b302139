/*
 * Shows the user's fans, one row each with name, avatar and two counts that default to "0". In
 * delete mode, switched with setIsCheck, each row also shows a delete area. The delete icon gets
 * no click listener here, so FansActivityInterface.delete is never called from this adapter.
 * getItem returns null, so callers must read the list they passed in.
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
import com.mobile.sns.jsonbean.FansJavabean;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FansActivityAdapter extends BaseAdapter {
	private List<FansJavabean> list;

	private Context context;
	/**
	 * When true, every row shows its delete area, starting from the next redraw.
	 */
	private boolean ischeck = false;
	private LayoutInflater inflater;
	private FansActivityInterface fansInterface;

	public FansActivityAdapter(List<FansJavabean> list, Context context, FansActivityInterface fansInterface) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.fansInterface = fansInterface;
	}

	/** 删除 */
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
		// Always null, so code that needs the bound item must index the shared list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_fans_item, null);
			// Row height is an eighth of ActivityUtil.SCREEN_HEIGHT, e.g. 1920 gives 240 pixels.
			// It is set only on first inflation.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					ActivityUtil.SCREEN_HEIGHT / 8);
			convertView.setLayoutParams(lp);
		}
	
		CircleImageView riv_fans_item_icon = ViewHolder.get(convertView, R.id.riv_fans_item_icon);
		TextView tv_fans_item_name = ViewHolder.get(convertView, R.id.tv_fans_item_name);

		ImageView iv_fans_item_praise = ViewHolder.get(convertView, R.id.iv_fans_item_praise);
		TextView tv_fans_item_praiseNo = ViewHolder.get(convertView, R.id.tv_fans_item_praiseNo);
		TextView tv_fans_item_attentionNo = ViewHolder.get(convertView, R.id.tv_fans_item_attentionNo);
		ImageView iv_fans_item_right = ViewHolder.get(convertView, R.id.iv_fans_item_right);
		iv_fans_item_right.setImageResource(R.drawable.notchosearrow_icon);
		ImageView iv_fans_item_hot = ViewHolder.get(convertView, R.id.iv_fans_item_hot);
		ImageView iv_fans_item_delete = ViewHolder.get(convertView, R.id.iv_fans_item_delete);
		RelativeLayout rtl_delete = ViewHolder.get(convertView, R.id.rtl_delete);
		tv_fans_item_name.setText(list.get(position).username);
		
		// The uids text fills the praise count and beuids fills the attention count, with "0"
		// shown when Tool.isEmpty reports the value empty.
		if (Tool.isEmpty(list.get(position).uids)) {
			tv_fans_item_praiseNo.setText("0");
		} else {
			tv_fans_item_praiseNo.setText(list.get(position).uids);
		}
		if(Tool.isEmpty(list.get(position).beuids)){
		 	tv_fans_item_attentionNo.setText("0");
		 }else{
		 	tv_fans_item_attentionNo.setText(list.get(position).beuids);
		 }

		String pic = list.get(position).pic;
		// An empty address leaves the view's current image as it is, including one left from a
		// recycled row.
		if (!"".equals(pic)) {
			ImageLoader.getInstance().displayImage(pic, riv_fans_item_icon);
		}

		if (ischeck) {
			rtl_delete.setVisibility(View.VISIBLE);
			iv_fans_item_delete.setImageResource(R.drawable.notgetridof_icon);
		} else {
			// GONE removes the delete area's space, so rows collapse to their normal width outside
			// delete mode.
			rtl_delete.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Callback the host implements. This adapter attaches nothing that calls it.
	 */
	public interface FansActivityInterface {

		/** 取消粉丝 */
		public void delete(int position);

	}
}
