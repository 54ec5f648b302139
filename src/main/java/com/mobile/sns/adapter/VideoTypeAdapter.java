/*
 * Shows PingDao.PDInfo items as grid cells, each a TypeItemView built from the item's pic, name
 * and ename. When isShowSelect is on, a cell's checked state mirrors the item's isSelected flag.
 * Selection is therefore changed by updating the items and refreshing the grid. setData replaces
 * the items without notifying the view.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.mobile.sns.jsonbean.PingDao;
import com.mobile.sns.view.TypeItemView;

import java.util.ArrayList;

public class VideoTypeAdapter extends BaseAdapter {
	private ArrayList<PingDao.PDInfo> allData = new ArrayList<PingDao.PDInfo>();
	/**
	 * -1 means nothing is chosen; getView reads the items' isSelected flags, not this index.
	 */
	private int selectedIndex = -1;// 当前选中的项
	private boolean isShowSelect = false;
	private int gridViewHeight;

	private Context context;

	public VideoTypeAdapter(Context context, int gridTypesHeight,
			Boolean isShowSelect) {
		this.context = context;
		this.gridViewHeight = gridTypesHeight;
		this.isShowSelect = isShowSelect;
	}

	@Override
	public int getCount() {
		return allData.size();
	}

	@Override
	public PingDao.PDInfo getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new TypeItemView is built on each call and convertView is ignored, so no cell is
		// reused.
		TypeItemView myTypeItem = new TypeItemView(context, getItem(position).pic, 
				getItem(position).name, getItem(position).ename, isShowSelect);
		
		if(isShowSelect){
			if(getItem(position).isSelected){
				myTypeItem.setChecked(true);
			}else{
				myTypeItem.setChecked(false);
			}
		}
		
		convertView = myTypeItem.getView();
		// Each cell takes a third of the height passed to the constructor, e.g. 300 px gives 100
		// px cells, so three rows fill it.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, gridViewHeight / 3));
		return convertView;
	}

	public boolean isShowSelect() {
		return isShowSelect;
	}

	public void setShowSelect(boolean isShowSelect) {
		this.isShowSelect = isShowSelect;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/** 设置筛选数据 */
	public void setData(ArrayList<PingDao.PDInfo> data) {
		allData.clear();
		allData.addAll(data);
	}

	/** 获取筛选数据 */
	public ArrayList<PingDao.PDInfo> getAllData() {
		return allData;
	}
}
