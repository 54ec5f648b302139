/*
 * Shows interest topics in cells a third of the screen height tall, each with a picture, a Chinese
 * name, an English name and a toggle icon. The int id given to the constructor picks the click
 * behaviour. With 1 or 3, the toggle icon calls change or interest_change with the opposite of the
 * item's ordertype. With 2 or 4, a tap on the whole cell calls EditVideoBack. setFlag hides or
 * shows the toggle icon, and the adapter reads the caller's list directly.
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
import com.mobile.sns.jsonbean.InterestLabelJavabean;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description:自定义适配器(兴趣话题页面)
 */
public class InterestLabelAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;

	private List<InterestLabelJavabean> list;

	private InterestInterface interest;

	/**
	 * True by default, so the toggle icon is visible until setFlag(false) is called.
	 */
	private boolean flag=true;

	/**
	 * Selects the click behaviour; values other than 1 to 4 attach no listener.
	 */
	private int id;

	public InterestLabelAdapter(List<InterestLabelJavabean> list,Context context,InterestInterface interest,int id) {
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.interest=interest;
		this.list=list;
		this.id=id;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public void setFlag(boolean flag){
		this.flag=flag;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_interest_item, null);
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ActivityUtil.SCREEN_HEIGHT/3);
			convertView.setLayoutParams(lp);
		}
		ImageView ib_interest_change = ViewHolder.get(convertView,R.id.ib_interest_change);
		ImageView iv_nterest_icon=ViewHolder.get(convertView, R.id.iv_nterest_icon);
		ImageLoader.getInstance().displayImage(list.get(position).pic, iv_nterest_icon);
		TextView tv_interest_china = ViewHolder.get(convertView, R.id.tv_interest_china);
		tv_interest_china.setText(list.get(position).name);
		TextView tv_interest_english = ViewHolder.get(convertView, R.id.tv_interest_english);
		tv_interest_english.setText(list.get(position).ename);
		// Visibility is set in both cases because a recycled cell may carry the other state.
		if (!flag) {
			ib_interest_change.setVisibility(View.GONE);
		}else {
			ib_interest_change.setVisibility(View.VISIBLE);
		}
		// ordertype is parsed as an integer, so non-numeric text makes Integer.valueOf throw
		// NumberFormatException. "0" shows notright_icon, and any other number shows right_icon.
		final int no=Integer.valueOf(list.get(position).ordertype.toString());
		if(no==0){
			ib_interest_change.setImageResource(R.drawable.notright_icon);
		}else{
			ib_interest_change.setImageResource(R.drawable.right_icon);
		}
		// A click flips the state: ordertype 1 sends change(position, 0), and any other value
		// sends change(position, 1).
		if(id==1){
			ib_interest_change.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(no==1){
						interest.change(position, 0);
					}else{
						interest.change(position, 1);
					}
				}
			});
		}else if(id==3){
			// Same flip as mode 1, but reported through interest_change.
			ib_interest_change.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(no==1){
						interest.interest_change(position, 0);
					}else{
						interest.interest_change(position, 1);
					}
				}
			});
		}else if(id==2){
			// Modes 2 and 4 behave the same: a tap anywhere on the cell reports the position to
			// EditVideoBack.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					interest.EditVideoBack(position);
				}
			});
		}else if(id==4){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					interest.EditVideoBack(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Implemented by the host; the state argument is the value the item's ordertype should take
	 * after the tap.
	 */
	public interface InterestInterface {
		public void change(int position,int state);
		public void interest_change(int position,int state);
		public void EditVideoBack(int position);
	}
}
