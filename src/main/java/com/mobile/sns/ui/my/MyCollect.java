/*
 * Shows the user's collected videos in a paged list, with pull-to-refresh, a loading footer and an
 * empty-state image. Every server call goes through exeRequest with an id that interact handles.
 * Id 0 loads a page of 7, id 1 removes a collection, ids 2 and 3 add or cancel a praise, and id 4
 * refreshes the counts of every loaded item. doInBackground builds the POST for that id, and
 * onPostExecute parses the reply into OneResult and then updates list and the adapter. The scroll
 * listener, the refresh handler and the callbacks share pageNum, isRefreash, posotion and the
 * footer state.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyVideo_CollectListAdapter;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.CollectList;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollect extends BaseActivity implements View.OnClickListener{

	private ListView lv_my_video_collect;
	private MyVideo_CollectListAdapter adapter;
	private boolean ischeck=false;
	private List<CollectList> list;
	private LoadingFooter mLoadingFooter;
	/**
	 * Page sent with list requests; when it is 1, the reply replaces the list instead of being
	 * appended.
	 */
	private int pageNum=1;
	/**
	 * True while a list request (id 0) is running. It blocks pull-to-refresh and scroll paging,
	 * and it is cleared at the end of updateVideoLiveList, or by loadingFailed.
	 */
	private boolean isRefreash=false;
	private ImageView tv_video_empty;
	/**
	 * Row index of the last praise or delete tap. doInBackground reads it for ids 2 and 3, and
	 * onPostExecute reads it for ids 1 to 3, so it only points at the right item while list is
	 * unchanged.
	 */
	private int posotion;
	private PtrClassicFrameLayout mPtrFrame;
	@Override
	public void init() {
		setTitleString("我的收藏");
	}

	@Override
	public void initView() {
		lv_my_video_collect=generateFindViewById(R.id.lv_my_video_collect);
		tv_video_empty=generateFindViewById(R.id.tv_video_empty);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter=new LoadingFooter(this);
		lv_my_video_collect.addFooterView(mLoadingFooter.getView());
		// The footer starts as Loading; firstLoading switches it to Idle before the first request.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
	}


	@Override
	public void InitData() {
		// The dialog is dismissed in onPostExecute once the first list reply arrives.
		DialogUtils.startProgressDialog(this);
		list=new ArrayList<CollectList>();
		adapter=new MyVideo_CollectListAdapter(list, this, new MyVideo_CollectListAdapter.MyVideoCollectListInterface() {
			
			@Override
			public void praise(int id) {
				posotion=id;
				String flag=list.get(id).ispraise;
				DialogUtils.startProgressDialog(MyCollect.this);
				// A flag of "1" means already praised, so the cancel request (3) is sent; "0" or
				// any other value sends the add request (2).
				if("0".equals(flag)){
					exeRequest(2, null, interact);
				}else if("1".equals(flag)){
					exeRequest(3, null, interact);
				}else{
					exeRequest(2, null, interact);
				}
			}
			
			@Override
			public void delete(int id) {
				posotion=id;
				DialogUtils.startProgressDialog(MyCollect.this);
				// The item id travels as par, and doInBackground sends it as mid.
				exeRequest(1, list.get(id).id, interact);
			}
		});
		lv_my_video_collect.setAdapter(adapter);
		firstLoading();
		
	}

	@Override
	public void initListener() {
		tv_video_empty.setOnClickListener(this);
		initRefresh();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_video_collect;
	}
	@Override
	protected void LeftTopButtonClick() {
		finish();
	}
	@Override
	protected void RightTopButtonClick() {
		if(ischeck){
			// The icon only changes when there are items, but the adapter's check mode toggles
			// either way.
			if(list.size()!=0){
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon);
			}
			adapter.setIsCheck(false);
			ischeck=false;
		}else{
			if(list.size()!=0){
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon_pressed);
			}
			adapter.setIsCheck(true);
			ischeck=true;
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onBackKeyDown() {
		finish();
	}
	
	/**
	 * Does nothing while list has items; otherwise it hides the top-right button and shows the
	 * empty image.
	 */
	private void setEmpt() {
		if(list.size()==0){
			hideTopRightButton();
			tv_video_empty.setVisibility(View.VISIBLE);
		}
	}
	private void loadingNext(){
		// Marks a load as busy and increments pageNum before request 0, so doInBackground sends
		// the next page number.
		isRefreash=true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		pageNum++;
		exeRequest(0, null, interact);
	}
	
	/**
	 * A list request that failed: paging works again, and a next page goes back to Idle and to the
	 * last page shown, so the next scroll to the bottom asks for it again.
	 */
	private void loadingFailed(){
		isRefreash=false;
		// Only a footer that is not Idle (a next-page load) rolls pageNum back. For example, a
		// failed load of page 3 returns to 2, so the next scroll asks for 3 again. A failed first
		// load leaves the footer Idle, so pageNum stays 1.
		if(mLoadingFooter.getState()!=LoadingFooter.State.Idle){
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			pageNum--;
		}
	}
	
	private void firstLoading(){
		// Resetting pageNum to 1 makes updateVideoLiveList clear the list before adding the reply.
		isRefreash=true;
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum=1;
		exeRequest(0, null, interact);
	}
	private void initRefresh(){
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// refreshComplete runs right away in both branches, so the header retracts without
				// waiting for the reply; a pull made while a load is busy is simply dropped.
				if(isRefreash==false){
					firstLoading();
					mPtrFrame.refreshComplete();
				}else{
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		lv_my_video_collect.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Both are filled by onScroll below and read when the scroll state changes.
			int lastIndex = 0;
			int totalItemCount = 0;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isRefreash == false && mLoadingFooter.getState() == LoadingFooter.State.Idle) {
					// The list pages once the last visible position reaches the total. Because the
					// total counts the footer view, 7 loaded items give a total of 8, so 8 ≠ 7 and
					// loadingNext runs.
					if (lastIndex >= totalItemCount) {
						if (totalItemCount != 0 && totalItemCount != list.size()) {
							if (adapter.getCount() > 0) {
								loadingNext();
							}
						}
					}
				}else if(mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet){
					if(mLoadingFooter.getView().isShown()==false){
						mLoadingFooter.setState(LoadingFooter.State.Idle);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	}
	
	private void updateVideoLiveList(JsonObject obj){
		List<CollectList> listtemp =JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(),  
                  new TypeToken<List<CollectList>>() {   
                  }); 
		if(pageNum==1){
			list.clear();
		}
		// The footer is set to Loading first, so the branch below always leaves it as either
		// TheEnd or Idle.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// An empty page after existing items marks the end of the list and shows a toast. An empty
		// first page goes to the else branch, adds nothing, and then the empty image is shown.
		if(listtemp.size()==0 && list.size()!=0){
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			ToastCustom.showToast(this, "没有更多数据", 1900);
		}else{
			list.addAll(listtemp);
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			adapter.notifyDataSetChanged();
		}
		if(list.size()==0){
			hideTopRightButton();
			tv_video_empty.setVisibility(View.VISIBLE);
		}else{
			setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
		}
		// The busy flag is cleared only after the list and footer are updated.
		isRefreash=false;
	}
	
	Interactive interact=new Interactive() {
		
		@Override
		public void onPreExecute(int id) {
			
		}
		
		@Override
		public void onPostExecute(Object result, int id) {
			// A null or empty reply shows an error toast. For list requests it also shows the
			// empty state and undoes the page step.
			if(Tool.isEmpty(result)){
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(MyCollect.this, getResources().getString(R.string.toast_data_error), 1900);
				if(id==0){
					setEmpt();
					loadingFailed();
				}
			}else{
				Log.e("log",  result.toString());
				OneResult resultjsonjavabean = new OneResult();
				Gson gson = new Gson();
				JsonParser jparser = new JsonParser();
				JsonObject obj = jparser.parse(result.toString()).getAsJsonObject();
				resultjsonjavabean = gson.fromJson(obj, OneResult.class);
				// Result 0 is a server refusal whose content is shown as a toast; result 1 is
				// success and is handled per id below.
				if(resultjsonjavabean.getResult() == 0){
					if(id==0){
						setEmpt();
						loadingFailed();
					}
					ToastCustom.showToast(MyCollect.this, resultjsonjavabean.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
				}else if(resultjsonjavabean.getResult()==1){
					if(id==0){
						updateVideoLiveList(obj);
						DialogUtils.DismissProgressDialog();
					}else if(id==1){
						DialogUtils.DismissProgressDialog();
						// The row is removed locally only after the server confirms the delete.
						list.remove(posotion);
						adapter.notifyDataSetChanged();
						setEmpt();
					}else{
						if(id==4){
							List<VideoRefreshJavaBean> listtemp=JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(),  
					                  new TypeToken<List<VideoRefreshJavaBean>>() {   
					                  }); 
							// Matches refreshed items to list by id and copies commentnums,
							// ispraise and praisenums. Items missing from the reply keep their old
							// values.
							for(int i=0;i<listtemp.size();i++){
								for(int j=0;j<list.size();j++){
									if(listtemp.get(i).id.equals(list.get(j).id)){
										list.get(j).commentnums=listtemp.get(i).commentnums;
										list.get(j).ispraise=listtemp.get(i).ispraise;
										list.get(j).praisenums=listtemp.get(i).praisenums;
									}
								}
							}
						}else{
							if(id==2){
								// The praise flag flips locally on success. An optional querry
								// object then sets praisenums only when its mid equals the row's
								// id; for example, a count of 5 becomes "5".
								list.get(posotion).ispraise="1";
							}else if(id==3){
								list.get(posotion).ispraise="0";
							}
							try {
								if(Tool.isEmpty(resultjsonjavabean.getQuerry().toString())){
									adapter.notifyDataSetChanged();
									return;
								}
								JSONObject querry=new JSONObject(resultjsonjavabean.getQuerry().toString());
								if(list.get(posotion).id.equals(querry.getString("mid"))){
									list.get(posotion).praisenums=querry.getInt("count")+"";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}
						adapter.notifyDataSetChanged();
						DialogUtils.DismissProgressDialog();
					}
					
				}else if(id==0){
					loadingFailed();
				}
			}
		}
		
		@Override
		public Object doInBackground(Object par, int id) {
			String result = null;
			if (id == 0) {// 收藏列表
				Map<String, String> params = new HashMap<String, String>();
				// The user id comes from shared preferences with an empty default; each page asks
				// for 7 items.
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("page", pageNum+"");
				params.put("count", "7");
				result = RequestDataManager.PostMedia("APPInterface/Api/MyCollectlist", params, "UTF-8");
				Log.e("result", result);
			}else if(id == 1){
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("mid", String.valueOf(par));
				result = RequestDataManager.PostMedia("APPInterface/Api/DelFavorite", params, "UTF-8");
				Log.e("hl", "取消收藏_"+result);
			}else if(id == 2){
				Map<String, String> params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("videoid", list.get(posotion).id);
				params.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/AddPraise", params, "UTF-8");
			}else if(id==3){
				Map<String, String> params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("videoid", list.get(posotion).id);
				params.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/CancelPraise", params, "UTF-8");
				Log.e("hl", "取消赞_"+result);
			}else if(id==4){
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Sends the ids of every loaded item so the server can return their current
				// counts.
				params.put("id", getStrList());
				result = RequestDataManager.PostMedia("APPInterface/Api/AjaxVideoUser", params, "UTF-8");
				Log.e("hl", "变化的列表_"+result);
			}

			return result;
		}
		
		@Override
		public void onCancelled(int id) {
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_video_empty:
			tv_video_empty.setVisibility(View.GONE);
			// The empty image sends the user to the home screen through the application's main
			// reference and closes this screen.
			MyApplication.getInstance().main.home();
			finish();
			break;
		}
	}
	
	private String getStrList(){
		// Joins ids with commas in list order: ids 12 and 15 give "12,15", and an empty list gives
		// an empty string.
		StringBuffer sb=new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if(Tool.isEmpty(sb.toString())){
				sb.append(list.get(i).id);
			}else{
				sb.append(","+list.get(i).id);
			}
		}
		return sb.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started activity, whatever its codes, triggers request 4 to refresh
		// the praise and comment counts.
		exeRequest(4, null, interact);
	}
}
