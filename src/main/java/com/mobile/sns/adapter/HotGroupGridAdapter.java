package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.HotGroupJavaBean;
import com.mobile.sns.view.HexagonImageViewYellow;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of hot groups, optionally capped by setNo, with a "查看更多" cell when isMaxLine2 is set.
 */
public class HotGroupGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HotGroupJavaBean> allData = new ArrayList<HotGroupJavaBean>();
	private Context context;
	private boolean isMaxLine2;
	/**
	 * -1 means no cap.
	 */
	private int no = -1;
	public HotGroupGridAdapter(Context context,boolean isMaxline2) {
		this.context = context;
		this.isMaxLine2=isMaxline2;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<HotGroupJavaBean> getData() {
		return allData;
	}

	/**
	 * Copies the items into this adapter's own list, so later changes to the caller's list do not
	 * show here. Does not notify.
	 */
	public void setData(ArrayList<HotGroupJavaBean> list) {
		allData.clear();
		allData.addAll(list);
	}
	public void clearData() {
		allData.clear();
		notifyDataSetChanged();
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getCount() {
		// When no is set and below the item count, the grid shows only the first no items. For
		// example, no=3 with 20 items gives 3 cells. If no is -1 or no>=20, all 20 are shown.
		return (no==-1||no>=allData.size())?allData.size():no;
	}

	public HotGroupJavaBean getItem(int i) {
		return allData.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup viewgroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_searchgroup, null);
		}
		HexagonImageViewYellow icon = ViewHolder.get(convertView, R.id.icon);
		TextView name = ViewHolder.get(convertView, R.id.name);
		// With isMaxLine2, the eighth cell (position 7) becomes a "查看更多" link and hides that item.
		if (isMaxLine2&&position == 7) 
		{
			name.setText("查看更多");
			icon.setImageResource(R.drawable.jump_group);
		} 
		else 
		{
			name.setText(getItem(position).tagname);
			ImageLoader.getInstance().displayImage(getItem(position).pic, icon);
		}
		return convertView;
	}
}
