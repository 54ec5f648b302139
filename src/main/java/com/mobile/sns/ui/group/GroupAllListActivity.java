/*
 * Shows a paged list of group entries fetched from the server, with pull-to-refresh, paging by
 * scrolling to the end, a praise toggle on each row, and row taps that open video playback. All
 * network work goes through the one Interactive callback. exeRequest passes a request id: 0 for a
 * list page, 2 to add praise, 3 to cancel praise, 4 to refresh counts. doInBackground builds the
 * POST for that id, and onPostExecute applies the answer to the shared list, the adapter and the
 * page number. The fields pageNum, isRefreash and posotion are read when a request runs, so they
 * are set before each exeRequest call.
 */
package com.mobile.sns.ui.group;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.GroupAllListAdapter;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.GroupAll;
import com.mobile.sns.jsonbean.GroupInfo;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.InterestLabel;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部群组列表
 * @className:GroupAllListActivity
 */
public class GroupAllListActivity extends BaseActivity{
	
	// 列表视图
	private ListView listVideo;  
	// 分页号
	private int pageNum = 1; 
	// 下拉刷新
	private PtrClassicFrameLayout mPtrFrame;
	// 列表底部加载提示
	private LoadingFooter mLoadingFooter;
	// 是否正在刷新
	private boolean isRefreash = false;
	// tip
	private TextView tv_empty;
	// adapter
	private GroupAllListAdapter adapter;
	// List collection
	private ArrayList<GroupInfo> list=new ArrayList<GroupInfo>(16);
	
	// 点赞接口所需，用于点赞后刷新数据用
	private int posotion;
	
	@Override
	public void init() {
		setTopLeftButtonBackGround(R.drawable.menu_icon);
		setTopRightButtonBackGround(R.drawable.more_icon);
		this.setTitleString(getString(R.string.groupAll));
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_groupall;
	}

	@Override
	protected void LeftTopButtonClick() {
		// 打开左侧边栏
		Intent openright= new Intent();
		openright.setAction("com.android.action.openmenu");
		sendBroadcast(openright);
	}

	@Override
	protected void RightTopButtonClick() {
		// Opens InterestLabel with the extra "id" set to 2; what that value selects is decided by
		// that screen.
		startActivity(new Intent(this,InterestLabel.class).putExtra("id", 2));
	}

	/**
	 * The body is empty, so this screen adds no action to this hook.
	 */
	@Override
	protected void onBackKeyDown() { 
	}

	@Override
	public void initView() { 
		tv_empty = findViewById(R.id.tv_empty);
		listVideo = findViewById(R.id.listVideo);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		// The footer is added here, before setAdapter runs in InitData, because older Android
		// versions only accept a footer view added before the adapter is set.
		listVideo.addFooterView(mLoadingFooter.getView());
	}

	@Override
	public void InitData() {   	
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// The footer starts as TheEnd, and firstLoading sets it back to Idle a few lines below.
		mLoadingFooter.setState(LoadingFooter.State.TheEnd);
		
		adapter=new GroupAllListAdapter(this, new GroupAllListAdapter.GroupAllInterface() {
			@Override
			public void praise(int position) {
				// The tapped position is kept in posotion because doInBackground and onPostExecute
				// read it later, both for the videoid parameter and to update that row.
				posotion = position;
				String isPraise = adapter.getAllData().get(position).ispraise;
				DialogUtils.startProgressDialog(GroupAllListActivity.this);
				// An ispraise of "1" cancels with request 3; "0" or any other value, null
				// included, adds with request 2.
				if("0".equals(isPraise)){ // 添加赞
					exeRequest(2, null, interactive);				
				}else if("1".equals(isPraise)){ // 取消赞
					exeRequest(3, null, interactive);
				}else{ // 其他情况添加赞
					exeRequest(2, null, interactive);
				}
			}
		});
		listVideo.setAdapter(adapter);
		// The progress dialog opened here is dismissed in onPostExecute when the first page
		// answers.
		DialogUtils.startProgressDialog(this);
		//首次加载
		firstLoading();
	}
	
	/**
	 * 首次加载
	 */
	private void firstLoading() {
		// isRefreash blocks both scroll paging and pull-to-refresh. Any answer to the page request
		// clears it again.
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		exeRequest(0, null, interactive);
		// Without a network nothing is sent, so no answer will end this load: it ends here.
		if (!hasInternet()) {
			isRefreash = false;
		}
	}
	
	/**
	 * 下一页
	 */
	private void loadingNext() {
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// pageNum is raised before the request because doInBackground reads it. For example, after
		// page 3 this asks for page 4, and a failed or empty answer rolls it back to 3 so the next
		// scroll asks for 4 again.
		pageNum++;
		exeRequest(0, null, interactive);
		// Without a network nothing is sent, so no answer will end this load: it ends here.
		if (!hasInternet()) {
			isRefreash = false;
			pageNum--;
		}
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
	}
	
	@Override
	public void initListener() {
		initRefresh(); 
		// Tapping the empty tip hides it and re-sends request 0 after 500 ms for the current
		// pageNum. Unlike firstLoading, it neither resets pageNum nor sets isRefreash.
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogUtils.startProgressDialog(GroupAllListActivity.this);
				tv_empty.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						exeRequest(0, null, interactive);
					}
				}, 500);
			}
		});
		listVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// 点击底部加载提示时不跳转
					if (position >= adapter.getAllData().size()) {
						return;
					}
					
					// Five fields of the tapped row are copied into the map under VideoExtraInfo
					// keys, and VideoPlayActivity.onSeleItem receives them.
					ExtraBody mExtraBody = new ExtraBody();
					Log.e("tupian",adapter.getAllData().get(position).vdo_id+"");
				  	Map<String, Object> extraParamMap = new HashMap<String, Object>();
				  	// ID
				  	extraParamMap.put(VideoExtraInfo.VIDEO_ID,  adapter.getAllData().get(position).vdo_id);
				  	// IMAGE
				  	extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG,  adapter.getAllData().get(position).videopic);
					// TITLE
				  	extraParamMap.put(VideoExtraInfo.VIDEO_TITLE,  adapter.getAllData().get(position).videoname);
				  	// COUNT
				  	extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT,  adapter.getAllData().get(position).commentnums);
				  	// TIME
				  	extraParamMap.put(VideoExtraInfo.VIDEO_TIME,  adapter.getAllData().get(position).lasttime);

				  	mExtraBody.setExtraParamMap(extraParamMap);
				  	
				  	// 跳转到播放视频的界面
					VideoPlayActivity.onSeleItem(GroupAllListActivity.this, mExtraBody);
			}
		});
	}

	// 初始化下拉刷新
	private void initRefresh() { 
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// A reload of page 1 starts only when no load is in flight. Either way
				// refreshComplete runs at once, so the header closes without waiting for the
				// server.
				if (!isRefreash) {
					firstLoading();
					mPtrFrame.refreshComplete();
				} else {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(final PtrFrameLayout frame,
					final View content, final View header) {
				// The header can be pulled only when the default handler reports that the list
				// content can be pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		// 实现列表滑屏监听
		listVideo.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 当前位置
			int lastIndex = 0;
			// 总数
			int totalItemCount = 0; 
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (!isRefreash
						&& (mLoadingFooter.getState() == LoadingFooter.State.Idle)) { 
					// lastIndex and totalItemCount come from onScroll, and the total counts the
					// footer too. With 10 rows the total is 11, and firstVisibleItem 5 plus 6
					// visible gives lastIndex 11 >= 11, so the next page loads.
					if (lastIndex >= totalItemCount && totalItemCount != 0
							&& totalItemCount != list.size() && adapter.getCount() > 0) {
						// 加载下一页
						loadingNext();
					}
				} else if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet && !mLoadingFooter.getView().isShown()) {
					mLoadingFooter.setState(LoadingFooter.State.Idle);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	} 
	
	/**
	 * 请求api取数据
	 */
	Interactive interactive = new Interactive() {
		
		@Override
		public void onPreExecute(int id) {}
		@Override
		public Object doInBackground(Object arg0, int id) {
			String str=null;
			if(id==0){// 全部群组列表
				Map<String, String> params = new HashMap<String, String>();
				params.put("page", String.valueOf(pageNum));
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				
				str = RequestDataManager.PostData("SNSAPI/groupList.php", params, "UTF-8");
				Log.e("hl", "群组首页_"+pageNum+"页="+str);
				return str;
			}else if(id==2){// 添加赞
				Map<String, String> params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Uses the row saved in posotion by the praise callback.
				params.put("videoid", adapter.getAllData().get(posotion).vdo_id);
				params.put("type", "2");// 固定值

				str = RequestDataManager.PostMedia("APPInterface/Api/AddPraise", params, "UTF-8");
				return str;
			}else if(id==3){// 取消赞
				Map<String, String> params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("videoid", adapter.getAllData().get(posotion).vdo_id);
				params.put("type", "2"); // 固定值
				
				str = RequestDataManager.PostMedia("APPInterface/Api/CancelPraise", params, "UTF-8");
				Log.e("hl", "取消赞_"+str);
				return str;
			}else if(id==4){ // 返回时刷新列表的赞
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Sends every loaded row's vdo_id joined by commas, so the server can report
				// current counts for all of them.
				params.put("id", getStrList());

				str = RequestDataManager.PostMedia("APPInterface/Api/AjaxVideoUser", params, "UTF-8");
				Log.e("hl", "变化的列表_"+str);
				return str;
			}
			return str;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			// Any answer to a page request ends the load in flight, so a failed page can be
			// pulled or scrolled for again.
			if (id == 0) {
				isRefreash = false;
				mLoadingFooter.setState(LoadingFooter.State.Idle);
			}
			// An empty response shows the error toast and updates the tip. It also rolls back a
			// paged request, for example page 4 back to 3, while page 1 stays at 1.
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(GroupAllListActivity.this,getResources().getString(R.string.toast_data_error), 1900);
				isShowEmptyTip();
				DialogUtils.DismissProgressDialog();
				if (id == 0 && pageNum > 1) {
					pageNum--;
				}
			} else {
				try {
					if(id==0){
						GroupAll data = new GroupAll();
						// A response that does not parse to GroupAll counts as a failure and gets
						// the same page rollback.
						data = JsonDataGetApi.getObject(result.toString(),data);
						if(data==null){
							isShowEmptyTip();
							DialogUtils.DismissProgressDialog();
							if (pageNum > 1) {
								pageNum--;
							}
							return;
						}
						if(id==0){// 全部群组列表
							// A result of 0 with a message shows the server's text and rolls the
							// page back.
							if(data.result == 0 && !Tool.isEmpty(data.content)){
								ToastCustom.showToast(GroupAllListActivity.this,data.content, 1900);// toast错误的内容
								isShowEmptyTip();
								DialogUtils.DismissProgressDialog();
								if (pageNum > 1) {
									pageNum--;
								}
								return;
							}
							if (data.result == 1) {
								if(id==0)
								{// 全部群组列表
									// Page 1 clears the list first, so a pull-to-refresh replaces
									// the rows instead of appending to them.
									if (pageNum == 1)
										list.clear();
									mLoadingFooter.setState(LoadingFooter.State.Idle);
									// An empty page after rows already exist marks the footer
									// TheEnd. onScrollStateChanged needs Idle, so no further pages
									// are requested until firstLoading resets it.
									if (Tool.isEmpty(data.querry)&& list.size() != 0) {
										mLoadingFooter.setState(LoadingFooter.State.TheEnd);
										ToastCustom.showToast(GroupAllListActivity.this,"没有更多数据", 1900);
									}else{
										list.addAll(Arrays.asList(data.querry));
										adapter.setData(list);
										adapter.notifyDataSetChanged();
									}
									isRefreash = false;
								}
							}
						}
					}else{
						// Requests 2, 3 and 4 share this branch: the answer is parsed as a
						// JsonObject and mapped to OneResult, and a result of 0 shows the server's
						// message.
						Log.e("result", ""+result.toString());
						OneResult data = new OneResult();
						Gson gson = new Gson();
						JsonParser jp = new JsonParser();  
						JsonObject asJsonObject = jp.parse(result.toString()).getAsJsonObject();
						data = gson.fromJson(asJsonObject, OneResult.class);
						if(data.getResult() == 0 ){
							ToastCustom.showToast(GroupAllListActivity.this,data.getContent(), 1900);// toast错误的内容
						}else if(data.getResult() == 1 ){
							if(id==4){ // 返回时刷新列表的赞
								List<VideoRefreshJavaBean> listtemp = JsonUtils.fromJson(asJsonObject.getAsJsonArray("querry").toString(),
										new TypeToken<List<VideoRefreshJavaBean>>(){});
								
								// Each returned entry is matched against every loaded row by id,
								// and its comment count, praise flag and praise count are copied
								// over. Rows with no match keep their values.
								for (int i = 0; i < listtemp.size(); i++) {
									for (int j = 0; j < adapter.getAllData().size(); j++) {
										if(listtemp.get(i).id.equals(adapter.getAllData().get(j).vdo_id)){
											adapter.getAllData().get(j).commentnums = listtemp.get(i).commentnums;
											adapter.getAllData().get(j).ispraise = listtemp.get(i).ispraise;
											adapter.getAllData().get(j).praisenums = listtemp.get(i).praisenums;
										}
									}
								}
								
							}else{
								// The row's praise flag changes only after the server answers 1:
								// "1" after an add, "0" after a cancel.
								if(id==2){
									adapter.getAllData().get(posotion).ispraise = "1";//是否赞过 0否 1是
								}else if(id==3){
									adapter.getAllData().get(posotion).ispraise = "0";//是否赞过 0否 1是
								}
								try {
									// An empty querry just redraws the list. Otherwise it is read
									// as an object, and when its "mid" equals the row's vdo_id,
									// "count" replaces praisenums; for example a count of 12
									// becomes "12".
									if(Tool.isEmpty(data.getQuerry().toString())){
										adapter.notifyDataSetChanged();
										return;
									}
									JSONObject jsonObject = new JSONObject(data.getQuerry().toString());
									if(adapter.getAllData().get(posotion).vdo_id
											.equals(jsonObject.getString("mid"))){
										adapter.getAllData().get(posotion).praisenums = jsonObject.getInt("count")+"";
									}
								} catch (JSONException e) { 
									e.printStackTrace();
								}
							}
						}
						adapter.notifyDataSetChanged();
						DialogUtils.DismissProgressDialog();
					}
				}catch (Exception e) {
					// Any parse failure is logged, and a paged list request rolls pageNum back
					// like the other failure paths.
					e.printStackTrace();
					if (id == 0 && pageNum > 1) {
						pageNum--;
					}
				} finally {
					DialogUtils.DismissProgressDialog();
				}
				// Reached after the try block, so the empty tip reflects the adapter's count after
				// the data changes.
				isShowEmptyTip();
				DialogUtils.DismissProgressDialog();
			}
		}
		@Override
		public void onCancelled(int id) {
		}
	};
	
	/**
	 * 获取当前列表中的所有的视频的ID，用,号做分割
	 * @return
	 */
	private String getStrList(){
		// The first id is appended bare and the rest with a leading comma, so ids a, b and c give
		// "a,b,c". With no rows the result is empty.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < adapter.getAllData().size(); i++) {
			if(Tool.isEmpty(sb.toString())){
				sb.append(adapter.getAllData().get(i).vdo_id);
			}else{
				sb.append(","+adapter.getAllData().get(i).vdo_id);
			}
		}
		return sb.toString();
	}
	
	// 显示TIP方法
	protected void isShowEmptyTip() {
		// The tip is shown only when the adapter holds no rows, and hidden otherwise.
		tv_empty.setVisibility(adapter.getCount() > 0 ? View.GONE
				: View.VISIBLE);
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Any result delivered to this activity, whatever its codes, sends request 4 to refresh
		// the counts and praise flags of the loaded rows.
		exeRequest(4, null, interactive);
	}
}
