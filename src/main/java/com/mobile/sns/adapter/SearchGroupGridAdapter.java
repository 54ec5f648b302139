/*
 * Shows MTAG entries as grid cells, each with a hexagon image and the tag name. It uses the same
 * cap rule as the friend grid: a setNo value other than -1 that is below the data size limits the
 * grid to 8 cells. When isMaxLine2 is set, the cell at position 7 is replaced by a view-more entry
 * with a fixed icon. setData does not notify the view, so callers refresh after it; clearData
 * notifies by itself.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.MTAG;
import com.mobile.sns.view.HexagonImageViewYellow;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchGroupGridAdapter extends BaseAdapter{
	private ArrayList<MTAG>  allData=new ArrayList<MTAG>();
	private Context context;
	private LayoutInflater inflater;
	private boolean isMaxLine2;//是否仅2行内容
	private int no = -1;
	
	public SearchGroupGridAdapter(Context context,boolean isMaxLine2) {
		this.context = context;
		this.isMaxLine2=isMaxLine2;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**获取当前数据*/
	public ArrayList<MTAG> getData(){
		return allData;
	}
	
	/**设置更换数据*/
	public void setData(ArrayList<MTAG> list){
		this.allData.clear();
		this.allData.addAll(list);
	}
	
	public void clearData() {
		this.allData.clear();
		notifyDataSetChanged();
	}
	
	public void setNo(int no) {
		this.no = no;
	}

	@Override
	public int getCount() {
		// Example: no = 0 with 20 tags gives 8 cells, and no = -1 shows all 20.
		return no != -1 && no < allData.size() ? 8 : allData.size();
	}

	@Override
	public MTAG getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if(convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_searchgroup, null);
		}
		HexagonImageViewYellow icon=ViewHolder.get(convertView, R.id.icon);
		TextView name=ViewHolder.get(convertView, R.id.name);
		// Position 7 is the last of the 8 capped cells, so with isMaxLine2 the final cell links to
		// more results instead of a tag.
		if(isMaxLine2 && position == 7){
			name.setText("查看更多");
			icon.setImageResource(R.drawable.jump_group);
		}else{
			name.setText(getItem(position).tagname);
			String pic=getItem(position).pic;
			ImageLoader.getInstance().displayImage(pic, icon);
		}
		return convertView;
	}

}
