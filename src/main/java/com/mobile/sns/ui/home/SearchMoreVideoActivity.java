/*
 * Runs a keyword video search and shows the hits in a list with pull-to-refresh, scroll-to-end
 * paging and a praise toggle on each row. Every network call goes through exeRequest with the
 * shared interactive callback, and the id selects the request: 0 fetches search page pageNum, 2
 * and 3 add or cancel praise on the row at posotion, and 4 re-reads comment and praise counts for
 * every loaded row. The fields pageNum, isRefreash, list and the footer state are shared between
 * these calls. Scroll paging starts only while no search page is pending and the footer is Idle.
 * Page 1 replaces the list and later pages append to it.
 */
package com.mobile.sns.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.SearchMoreVideoListAdapter;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.MVIDEO;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.SearchVideo;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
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

public class SearchMoreVideoActivity extends BaseActivity implements View.OnClickListener{

	private ListView listSearchVideo;
	
	/**
	 * One-based page that the next search request asks for: firstLoading resets it to 1,
	 * loadingNext raises it and loadingFailed steps it back.
	 */
	private int pageNum = 1;
	/**
	 * Index into the adapter data of the row whose praise is being toggled, set by the praise
	 * callback and read by both halves of requests 2 and 3.
	 */
	private int posotion;
	private LoadingFooter mLoadingFooter;

	
	/** 是否正在刷新 */
	private boolean isRefreash = false;

	/** 下拉刷新 */
	private PtrClassicFrameLayout mPtrFrame;

	private SearchMoreVideoListAdapter adapter;


	/**
	 * Results gathered across all loaded pages, handed to the adapter whole through setData.
	 */
	private ArrayList<MVIDEO> list = new ArrayList<MVIDEO>();

	private EditText ETsearch;
	private LinearLayout searchBtn;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_search_video;
	}

	@Override
	public void init() {
         setTitleMidImage(R.drawable.vbo_icon);
	}


	@Override
	public void initView() {
		initSearchPage();
		listSearchVideo = findViewById(R.id.listSearchVideo);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		// The footer takes list positions after the adapter's rows, which is why item clicks at or
		// past adapter.getCount() are ignored.
		listSearchVideo.addFooterView(mLoadingFooter.getView());
	}

	private void initSearchPage() {
		ETsearch = findViewById(R.id.ETsearch);
		searchBtn = findViewById(R.id.layout_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				firstLoading();

			}
		});
		ETsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
				// Any editor action starts a new search from page 1, and returning false lets the
				// editor's own handling still run.
				firstLoading();
				return false;
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every returning result, whatever the request or result code, so the counts and
		// praise marks of the loaded rows are re-read from the server.
		exeRequest(4, null, interactive);
		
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
		// Starting at TheEnd keeps scroll paging off until firstLoading sets the footer to Idle.
		mLoadingFooter.setState(LoadingFooter.State.TheEnd);
		
		adapter = new SearchMoreVideoListAdapter(this, new SearchMoreVideoListAdapter.SearchMoreVideo() {



			@Override
			public void praise(int position) {
				posotion = position;
				DialogUtils.startProgressDialog(SearchMoreVideoActivity.this);
				// A row marked "1" sends a cancel (3), and "0" or any other value sends an add
				// (2); onPostExecute closes the dialog opened here.
				String isPraise = adapter.getAllData().get(position).ispraise;
				if ("0".equals(isPraise)) {
					exeRequest(2, null, interactive);
				} else if ("1".equals(isPraise)) {
					exeRequest(3, null, interactive);
				} else {
					exeRequest(2, null, interactive);
				}
			}
			
			
		});
		
		listSearchVideo.setAdapter(adapter);
		Intent intent = getIntent();
		// Fills the box with the text passed in under "SearchContent" and puts the cursor at its
		// end before the first search sends it as the keyword.
		ETsearch.setText(intent.getStringExtra("SearchContent"));
		ETsearch.setSelection(ETsearch.getText().toString().length());
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}



	/** 第一次进入刷新 */
	private void firstLoading() {
		// Marks a search page as pending so pull and scroll don't start another one, and
		// onPostExecute clears it.
		if (hasInternet()) {
			isRefreash = true;
		}
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		exeRequest(0, null, interactive);

	}

	// 加载下一页
	private void loadingNext() {
		// Without a connection the busy flag stays clear, so a later scroll can page again.
		if (hasInternet()) {
			isRefreash = true;
		}
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// pageNum is raised before the request because doInBackground reads it when it runs. For
		// example, with pages 1 and 2 shown it becomes 3, and a failure brings it back to 2.
		pageNum++;
		exeRequest(0, null, interactive);
		// Without a network nothing is sent, so no answer will end this load: it ends here.
		if (!hasInternet()) {
			loadingFailed();
		}
	}

	/**
	 * A page that failed to load: a next page goes back to Idle and to the last page shown, so the
	 * next scroll to the end asks for it again.
	 */
	private void loadingFailed() {
		// A failed page 1 leaves both pageNum and the footer as they are.
		if (pageNum > 1) {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			pageNum--;
		}
	}

	/**
	 * One callback object serves every request id: doInBackground sends the POST that matches the
	 * id, and onPostExecute applies the answer to the list.
	 */
	Interactive interactive = new Interactive() {
		
		@Override
		public void onPreExecute(int id) {

		}
		
		@Override
		public Object doInBackground(Object parameter, int id) {
			String result = null;
			if (id == 0) {
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/SearchVideo",
						getSearchPageData(pageNum), "UTF-8");
			} else if(id == 2) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("custuserid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				// The video id is read when the request runs, so posotion must still point at the
				// row that was tapped.
				map.put("videoid", adapter.getAllData().get(posotion).id);
				map.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/AddPraise", map, "UTF-8");
			}else if(id == 3) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("custuserid",
						SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				map.put("videoid", adapter.getAllData().get(posotion).id);
				map.put("type", "2");
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/CancelPraise", map, "UTF-8");

				Log.e("hl", "取消赞_" + result);
			}else if(id == 4) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid",
						SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Sends the ids of every loaded row as one comma-joined string.
				map.put("id",getStrList());
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/AjaxVideoUser", map, "UTF-8");

				Log.e("hl", "变化的列表_" + result);
			}
			return result;
		}
		
		@Override
		public void onPostExecute(Object result, int id) {
			// Closes the pull header after any answer, including praise and count answers.
			mPtrFrame.refreshComplete();
			// Any answer to a search page ends it, so pull and scroll paging may start again.
			if (id == 0) {
				isRefreash = false;
			}
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(SearchMoreVideoActivity.this,
						getResources().getString(R.string.toast_data_error),
						1900);
				DialogUtils.DismissProgressDialog();
				// For an empty answer to a page request, the page counter and footer are rolled
				// back.
				if (id == 0) {
					loadingFailed();
				}
			} else {
				try {
					
					if(id == 0) {
						SearchVideo searchVideo = JsonDataGetApi.getObject(String.valueOf(result),new SearchVideo());
						// An answer that doesn't parse into a SearchVideo rolls the page back the
						// same way as an empty one.
						if (searchVideo == null) {
							DialogUtils.DismissProgressDialog();
							loadingFailed();
							return;
						}
						// Result 0 with a message shows it and stops; result 0 with no message
						// shows nothing.
						if ((searchVideo.result) == 0
								&& !Tool.isEmpty(searchVideo.content)) {

							ToastCustom.showToast(SearchMoreVideoActivity.this,
									searchVideo.content, 1900);
							DialogUtils.DismissProgressDialog();
							loadingFailed();
							return;
						}
						Log.e("searchvideo", result.toString());
						// A result of 0 with no message, or any other value that isn't 1, leaves
						// the list untouched.
						if (searchVideo.result == 1) {
							
							// A new search or a pull-to-refresh replaces the old hits, and later
							// pages append.
							if (pageNum == 1) {
								list.clear();
							}
							mLoadingFooter.setState(LoadingFooter.State.Idle);
							// An empty page only ends paging when earlier hits exist. For example,
							// a fresh search with no hits clears the list, so list.size() is 0 and
							// the else branch hands the adapter an empty list.
							if ((Arrays.asList(searchVideo.querry.data)).size() == 0
									&& list.size() != 0) {
								mLoadingFooter
										.setState(LoadingFooter.State.TheEnd);
								ToastCustom.showToast(
										SearchMoreVideoActivity.this, "没有更多数据",
										1900);

							} else {
								
								list.addAll(Arrays
										.asList(searchVideo.querry.data));
								
								
								adapter.setData(list);
								adapter.notifyDataSetChanged();
							}		
						}
					} else {
						// Praise and count answers share the OneResult shape, and result 0 shows
						// its content as a toast.
						OneResult oneResult = new OneResult();
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject obj = parser.parse(result.toString())
								.getAsJsonObject();
						oneResult = gson.fromJson(obj, OneResult.class);
						if (oneResult.getResult() == 0) {
							ToastCustom.showToast(
									SearchMoreVideoActivity.this,
									oneResult.getContent(), 1900);
						} else if (oneResult.getResult() == 1) {
							if(id == 4) {
								// Each returned entry is matched by id against every loaded row,
								// and the matching row gets its comment count, praise mark and
								// praise count. Rows with no matching entry keep their old values.
								List<VideoRefreshJavaBean> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(), new TypeToken<List<VideoRefreshJavaBean>>(){});
								for(int i = 0;i<listtemp.size();i++){
									
								    for(int j = 0;j<adapter.getAllData().size();j++){							    	
								    		if((listtemp.get(i).id).equals(adapter.getAllData().get(j).id)){
								    			adapter.getAllData().get(j).commnetnums = listtemp.get(i).commentnums;
								    			adapter.getAllData().get(j).ispraise = listtemp.get(i).ispraise;
								    			adapter.getAllData().get(j).praise = listtemp.get(i).praisenums;
								    		}
								    	} 
                                      
								}
							}else {
								
								// On success the row's praise mark is flipped locally without
								// reloading the page.
								if (id == 2) {
									adapter.getAllData().get(
											posotion).ispraise = "1";
								} else if (id == 3) {
									adapter.getAllData().get(posotion).ispraise = "0";
								}
								
								
								try {
									// With an empty querry the flipped mark is just redrawn.
									// Otherwise querry holds "mid" and "count", and the count is
									// copied into the row only if mid equals that row's id.
									if(Tool.isEmpty((oneResult.getQuerry()).toString())){
										adapter.notifyDataSetChanged();
										DialogUtils.DismissProgressDialog();
										return;
									}
									
									JSONObject querry = new JSONObject((oneResult.getQuerry()).toString());
									
									
									if(adapter.getAllData().get(posotion).id.equals(querry.getString("mid"))){
										adapter.getAllData().get(posotion).praise = querry.getInt("count")+"";
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
							adapter.notifyDataSetChanged();

							DialogUtils.DismissProgressDialog();
						}
					}
					
				} catch (Exception e) {
					// Any parse error or missing field ends here, and for a page request the
					// counter and footer are rolled back.
					e.printStackTrace();
					if (id == 0) {
						loadingFailed();
					}
				}

				// Closes the progress dialog on every path that got a non-empty answer and didn't
				// return early.
				DialogUtils.DismissProgressDialog();
			}
		}
		
		@Override
		public void onCancelled(int id) {

		}
	};

	/**
	 * Builds the search form: uid from preferences (empty if none is stored), keyword from the
	 * current box text, and the page as a decimal string.
	 */
	private Map<String, String> getSearchPageData(int pagenum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid",
				SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
		map.put("keyword", ETsearch.getText().toString());
		map.put("page", String.valueOf(pagenum));
		return map;
	}

	@Override
	public void initListener() {
		listSearchVideo.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击底部加载提示时不跳转
				if (position >= adapter.getCount()) {
					return;
				}
				// Passes the row's id, image, title, time and comment count to the player screen.
				MVIDEO info = adapter.getItem(position);
				ExtraBody mExtraBody = new ExtraBody();
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, info.id);
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, info.bq);
				extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, info.title);
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME, info.create_time);
				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, info.commnetnums);
				mExtraBody.setExtraParamMap(extraParamMap);
				VideoPlayActivity.onSeleItem(SearchMoreVideoActivity.this,mExtraBody);
			}
			
		});
		initRefresh();
	}

	private void initRefresh() {
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 如果不在刷新，就开始刷新
				if (!isRefreash) {
					firstLoading();
					if (!hasInternet()) {
						isRefreash = false;
						mPtrFrame.refreshComplete();
					}
				} else {
					// 正在刷新中，直接结束下拉刷新
					mPtrFrame.refreshComplete();

				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		listSearchVideo.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Both values are saved in onScroll and read when the scroll state changes, and both
			// count the footer row.
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!isRefreash
						&& mLoadingFooter.getState() == LoadingFooter.State.Idle) {
					// For example, 20 hits plus the footer make totalItemCount 21, and showing
					// rows 12 to 20 gives lastIndex 12 + 9 = 21, so the next page loads.
					if (lastIndex >= totalItemCount) {
						if (totalItemCount != 0 && totalItemCount != list.size()) {
							if (adapter.getCount() > 0)
								loadingNext();
						}
					}
				} else {// 没网络情况进入的
					// Once the footer is scrolled out of view, an InvalidateNet footer is put back
					// to Idle so paging can start again.
					if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet
							&& !mLoadingFooter.getView().isShown()) {
						mLoadingFooter.setState(LoadingFooter.State.Idle);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}

		});
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Joins the ids of all loaded rows with commas, so rows 5, 8 and 9 give "5,8,9", and an empty
	 * adapter gives an empty string.
	 */
	private String getStrList(){
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<adapter.getAllData().size();i++){
			if (Tool.isEmpty(sb.toString())) {
				sb.append(adapter.getAllData().get(i).id);
			} else {
				sb.append("," + adapter.getAllData().get(i).id);
			}
		}
	  return sb.toString();
	}

}
