/*
 * Shows pending fan requests, each row with agree and disagree buttons. Each button passes the row
 * position to the host callback and then shows a short toast. Child views are looked up once per
 * inflated row and cached in the inner ViewHolder through setTag, then read back when the row is
 * recycled. Only the list's size is used; no map entry is bound to the name, state or icon views.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class FansAddActivityAdapter extends BaseAdapter{
	private List<HashMap<String, Object>> list;
	private Context context;
	private LayoutInflater inflater;
	private FansAddActivityInterface fansInterface;
	public FansAddActivityAdapter(List<HashMap<String, Object>> list,Context context,FansAddActivityInterface fansInterface) {
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
		this.fansInterface=fansInterface;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView==null) {
			vh=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_fans_add_item, null);
			// Row height is a sixth of ActivityUtil.SCREEN_HEIGHT, e.g. 1920 gives 320 pixels,
			// taller than the fan rows.
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ActivityUtil.SCREEN_HEIGHT/6);
			convertView.setLayoutParams(lp);
			vh.iv_fans_add_agree=convertView.findViewById(R.id.iv_fans_add_agree);
			vh.iv_fans_add_disagree=convertView.findViewById(R.id.iv_fans_add_disagree);
			vh.riv_fans_add_item_icon=convertView.findViewById(R.id.riv_fans_add_item_icon);
			vh.tv_fans_add_item_name=convertView.findViewById(R.id.tv_fans_add_item_name);
			vh.tv_fans_add_item_state=convertView.findViewById(R.id.tv_fans_add_item_state);
			// The tag stored here is what the else branch casts back, so every row this adapter
			// receives must have been inflated by it.
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		// Listeners are replaced on each bind, so a recycled row reports its current position
		// rather than its old one.
		vh.iv_fans_add_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// The host callback runs before the toast, so any change it makes to the list
				// happens first.
				fansInterface.agree(position);
				ToastCustom.showToast(context, "同意", 1900);
			}
		});
		vh.iv_fans_add_disagree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
				fansInterface.disagree(position);
				ToastCustom.showToast(context, "不同意", 1900);
			}
		});
		
		return convertView;
	}
	
	
	
	/**
	 * Non-static holder for the row's child views, filled once at inflation and looked up through
	 * the row's tag.
	 */
	class ViewHolder{
		ImageView iv_fans_add_agree;
		ImageView iv_fans_add_disagree;
		TextView  tv_fans_add_item_name;
		TextView  tv_fans_add_item_state;
		CircleImageView riv_fans_add_item_icon;
		
	}
	public interface FansAddActivityInterface {
		
		public void agree(int position);
		
		
		public void disagree(int position);
		
	}
}
