/*
 * Binds each ReportJavabean to a grid cell that shows its name beside a chosen or not-chosen icon,
 * picked from its ischeck flag. A tap on the icon or the text sends the row position out through
 * the setReportCheck callback. The adapter never changes ischeck itself, so the icon changes only
 * after the owner updates the flag and the grid redraws.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.ReportJavabean;
import com.mobile.sns.view.ViewHolder;

import java.util.List;

public class ReportInfoAdater extends BaseAdapter{
	private List<ReportJavabean> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Must be non-null before any cell is tapped, because both click targets call it.
	 */
	setReportCheck  set;
	
	public ReportInfoAdater(List<ReportJavabean> list, Context context,setReportCheck  set) {
		this.list=list;
		this.set=set;
		inflater=LayoutInflater.from(context);
		this.context=context;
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
		if(convertView == null){
			convertView=inflater.inflate(R.layout.report_gridview_item, null);
		}
		ImageView  iv_report_grid_icon=ViewHolder.get(convertView, R.id.iv_report_grid_icon);
		TextView  tv_report_grid_text=ViewHolder.get(convertView, R.id.tv_report_grid_text);
		// The image is set in both branches, so a recycled cell never keeps the previous row's
		// icon.
		if(list.get(position).ischeck){
			iv_report_grid_icon.setImageResource(R.drawable.chose_icon);
		}else{
			iv_report_grid_icon.setImageResource(R.drawable.notchose_icon);
		}
		View.OnClickListener onclick=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set.setCheck(position);
			}
		};
		iv_report_grid_icon.setOnClickListener(onclick);
		tv_report_grid_text.setOnClickListener(onclick);
		tv_report_grid_text.setText(list.get(position).name);
		return convertView;
	}

	public  interface setReportCheck{
		public void setCheck(int position);
	}
}
