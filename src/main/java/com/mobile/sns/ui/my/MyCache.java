/*
 * Shows a cache list screen: it sets the title and top-right icon, binds a
 * MyVideo_CacheListAdapter to an in-memory list, and uses the top-right button to turn the
 * adapter's check mode on and off. The adapter's callbacks redraw the list, and delete first
 * removes the row at the given position. The back key and the top-left button both close the
 * activity.
 */
package com.mobile.sns.ui.my;

import android.widget.ListView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyVideo_CacheListAdapter;
import com.mobile.sns.jsonbean.MyBuyListJavabean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存
 */
public class MyCache extends BaseActivity{

	private ListView lv_my_video_cache;
	private MyVideo_CacheListAdapter adapter;
	/**
	 * Mirrors the check mode last given to the adapter; RightTopButtonClick flips both together.
	 */
	private boolean ischeck=false;
	private List<MyBuyListJavabean> list;
	@Override
	public void init() {
		setTitleString("我的缓存");
		setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
	}

	@Override
	public void initView() {
		lv_my_video_cache=generateFindViewById(R.id.lv_my_video_cache);
	}

	@Override
	public void InitData() {
		list=new ArrayList<MyBuyListJavabean>();
		// The adapter is built on the same list object, so removing from list and notifying is
		// enough to drop a row.
		adapter=new MyVideo_CacheListAdapter(list, this, new MyVideo_CacheListAdapter.MyVideoCacheListInterface() {
			
			@Override
			public void set() {
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void praise(int position) {
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void delete(int position) {
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		lv_my_video_cache.setAdapter(adapter);
		
	}

	@Override
	public void initListener() {
		
	}
	
	public static void main(String[] args) {

	}
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_video_cache;
	}
	@Override
	protected void LeftTopButtonClick() {
		finish();
	}
	@Override
	protected void RightTopButtonClick() {
		if(ischeck){
			adapter.setIsCheck(false);
			ischeck=false;
		}else{
			adapter.setIsCheck(true);
			ischeck=true;
		}
		// One notify after either branch, so the rows redraw in the new mode.
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onBackKeyDown() {
		finish();
	}
}
