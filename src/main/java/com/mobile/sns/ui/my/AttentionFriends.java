/*
 * Shows the paged list of users followed by the user in the "uid" extra, fetched seven at a time,
 * with pull-to-refresh and load-more when the list is scrolled to its footer. When that uid is the
 * logged-in user, a check mode lets rows be unfollowed. Every server call goes through exeRequest
 * with the shared interact callback: requestCode 0 loads page pageNum, and requestCode 1 unfollows
 * the row at cancelPosition. isRefreash marks a list load in flight and blocks new loads, while
 * the footer state decides whether reaching the end asks for the next page. A successful unfollow,
 * a return from a profile and a pull-to-refresh all restart from page 1.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.AttentionListAdapter;
import com.mobile.sns.adapter.AttentionListAdapter.AttentionListActivityInterface;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.FansJavabean;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.LoadingFooter.State;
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

public class AttentionFriends extends BaseActivity implements OnClickListener{
	private ListView lv_attention_list;
	private TextView tv_fans_empty;
	private AttentionListAdapter adapter;//适配器
	/**
	 * Rows shown by the adapter; cleared only when page 1 arrives, so later pages are appended.
	 */
	private List<FansJavabean> list;
	/**
	 * Mirrors the adapter's check mode for the top-right toggle.
	 */
	private boolean ischeck = false;
	/**
	 * Page last requested; a failed next page steps it back in loadingFailed.
	 */
	private int pageNum = 1;
	private String uid;
	/**
	 * Holds a list position from the adapter, not a user id. The cancel request resolves it
	 * through list.get(cancelPosition), so list must not change before that request runs.
	 */
	private int cancelPosition;
	private LoadingFooter mLoadingFooter;
	/**
	 * True while a list request is in flight; both pull-to-refresh and the scroll listener start
	 * nothing while it is set.
	 */
	private boolean isRefreash = false;
	private PtrClassicFrameLayout mPtrFrame;
	@Override
	public void init() {
		setTitleString("关注");
		
	}

	@Override
	public void initView() {
		uid = getIntent().getStringExtra("uid");
		isSelf();
		lv_attention_list = generateFindViewById(R.id.lv_attention_list);
		tv_fans_empty = generateFindViewById(R.id.tv_fans_empty);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		// The footer becomes the list's last row, at position list.size(), which is why both item
		// click listeners ignore positions from list.size() up.
		lv_attention_list.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(State.Loading);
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
		list = new ArrayList<FansJavabean>();
		adapter = new AttentionListAdapter(list,this,new AttentionListActivityInterface() {
			
			@Override
			public void praise() {
				
				
			}
			@Override
			public void delete(int position) {
				cancelPosition = position;
				DialogUtils.startProgressDialog(AttentionFriends.this);
				// Request 1 unfollows; its success path in onPostExecute reloads from page 1.
				exeRequest(1, null, interact);
				
			}
		});
		lv_attention_list.setAdapter(adapter);
		// A ListView keeps only one item click listener, so this one is replaced if initListener
		// sets its own afterwards.
		lv_attention_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击底部加载提示时不跳转
				if (position >= list.size()) {
					return;
				}
				// In check mode a tap opens nothing.
				if(adapter.getIsCheck()){
					
				}else{
					ImageView iv_fans_item_right = view.findViewById(R.id.iv_fans_item_right);
					iv_fans_item_right.setImageResource(R.drawable.chosearrow_icon);
					 Intent intent = new Intent(AttentionFriends.this,PersonalCenter.class)
							.putExtra("uid", list.get(position).id);
		                // Whatever the result, onActivityResult reloads the list from page 1.
		                startActivityForResult(intent, 1);
				}
			}
		});
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}

	@Override
	public void initListener() {
		tv_fans_empty.setOnClickListener(this);
		initRefresh();
		// Replaces any item click listener set earlier, and this one does not test check mode.
		lv_attention_list
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 点击底部加载提示时不跳转
						if (position >= list.size()) {
							return;
						}
						 Intent intent = new Intent(AttentionFriends.this,PersonalCenter.class);
			                intent.putExtra("uid", list.get(position).id);
			                startActivityForResult(intent, 1);

					}
				});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_attention_friends;
	}

	@Override
	protected void LeftTopButtonClick() {
		setIntent(new Intent());
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// Check mode is only offered on one's own list; for anyone else the button does nothing.
		if(uid.equals(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""))){
			if(ischeck){
				adapter.setIsCheck(false);
				// The icon changes only when there are rows, because updateVideoLiveList hides the
				// button for an empty list.
				if(list.size()!=0&&isSelf()){
					setTopRightButtonBackGround(R.drawable.deletenotchose_icon);
				}
				ischeck = false;
			}else{
				if(list.size()!=0&&isSelf()){
					setTopRightButtonBackGround(R.drawable.deletenotchose_icon_pressed);
				}
				adapter.setIsCheck(true);
				ischeck = true;
			}
			adapter.notifyDataSetChanged();
		}
		
	}
	private boolean isSelf() {
		return SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "").equals(uid);
	}

	@Override
	protected void onBackKeyDown() {
		setIntent(new Intent());
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty text doubles as a retry button: it hides itself and, half a second later, asks
		// again for the current pageNum.
		case R.id.tv_fans_empty:
			DialogUtils.startProgressDialog(this);
			tv_fans_empty.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					exeRequest(0, null, interact);
				}
			}, 500);
			break;
		}
	}
	Interactive interact = new Interactive() {

		

		@Override
		public Object doInBackground(Object obj, int requestCode) {
			Object object = null;
			// requestCode 0 fetches a page of the followed list; requestCode 1 cancels following
			// list.get(cancelPosition). Any other value returns null, which onPostExecute treats as an
			// error.
			if(requestCode == 0){
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("type", "0");
				map.put("page", pageNum+"");
				map.put("count", "7");
				String result = RequestDataManager.PostVideoData("SNSAPI/myGuanZhuList.php", map, "UTF-8");
				Log.e("result", result);
				object = result;
			}else if(requestCode == 1){
				Map<String, String> map = new HashMap<String, String>();
				// The unfollowing side is the logged-in user, not uid; beuid is the id of the row
				// at cancelPosition.
				map.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "1"));
				map.put("beuid",list.get(cancelPosition).id);
				String result = RequestDataManager.PostVideoData("SNSAPI/cancelGuanzhu.php", map, "UTF-8");
				Log.e("result", result);
				object = result;
			}
			return object;
		}

	

		@Override
		public void onPostExecute(Object result, int requestCode) {
			// Only list answers clear the in-flight flag; an unfollow answer leaves it as it is.
			if (requestCode == 0) {
				isRefreash = false;
			}
			if(Tool.isEmpty(result)){
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(AttentionFriends.this, getResources().getString(R.string.toast_data_error), 1900);
				// For a list request the failed page is given back through loadingFailed.
				if (requestCode == 0) {
					loadingFailed();
				}
			}else{
				Log.e("log", result.toString());
				OneResult oneResult = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject Obj;
				try {
					Obj = parser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, requestCode);
					return;
				}
				oneResult = gson.fromJson(Obj, OneResult.class);
				// Result 0 is a refusal from the server whose content is shown as the message.
				if(oneResult.getResult() == 0){
					ToastCustom.showToast(AttentionFriends.this, oneResult.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
					if (requestCode == 0) {
						loadingFailed();
					}
				}else if(oneResult.getResult() == 1){
					if(requestCode == 0){
						updateVideoLiveList(Obj);
						// The empty text is worded for one's own list or another user's, ready for
						// when updateVideoLiveList shows it.
						if(uid.equals(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""))){
							tv_fans_empty.setText("您还没有关注其他用户");
						}else{
							tv_fans_empty.setText("该用户没有关注其他用户");
						}
					}else if(requestCode == 1){
						// Leaves check mode and reloads from page 1, since the rows after the
						// removed one have shifted position.
						adapter.setIsCheck(false);
						DialogUtils.startProgressDialog(AttentionFriends.this);
						ToastCustom.showToast(AttentionFriends.this,oneResult.getContent(),1900);
						firstLoading();
					}
					DialogUtils.DismissProgressDialog();
					
				}else{
					DialogUtils.DismissProgressDialog();
				}
			}
		}

		@Override
		public void onCancelled(int arg0) {
			
			
		}
		
	
		@Override
		public void onPreExecute(int arg0) {
			
		}

	
	};
	private void loadingNext() {
		 isRefreash = true;
        mLoadingFooter.setState(State.Loading);
		// Example: with pages 1 and 2 shown, pageNum becomes 3; if that request fails,
		// loadingFailed returns it to 2.
		pageNum+=1;
		exeRequest(0, null, interact);
		// Without a network nothing is sent, so no answer will end this load: it ends here.
		if (!hasInternet()) {
			isRefreash = false;
			loadingFailed();
		}
	}

	/**
	 * A page that failed to load: a next page goes back to Idle and to the last page shown, so the
	 * next scroll to the end asks for it again.
	 */
	private void loadingFailed() {
		// A failed first page keeps pageNum at 1 and leaves the footer as it was.
		if (pageNum > 1) {
			mLoadingFooter.setState(State.Idle);
			pageNum--;
		}
	}
	private void firstLoading(){
		isRefreash = true;
		// Idle rather than Loading, so once this page is in, the scroll listener may ask for page
		// 2.
		mLoadingFooter.setState(State.Idle);
		pageNum = 1;
		exeRequest(0, null, interact);
		// Without a network nothing is sent, so no answer will end this load: it ends here.
		if (!hasInternet()) {
			isRefreash = false;
		}
	}
	
	private void initRefresh() {
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull while a load is in flight starts nothing; either way the header is closed
				// at once, not when the answer arrives.
				if(!isRefreash){
					firstLoading();
					mPtrFrame.refreshComplete();
				}else{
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

		// 滑动监听
		lv_attention_list
				.setOnScrollListener(new OnScrollListener() {
					// Filled by onScroll and read when the scroll state changes.
					int lastIndex = 0;
					int totalItemCount = 0;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// The footer counts in totalItemCount, so lastIndex reaching it means the
						// footer is on screen. Example: 7 rows plus the footer give 8; with the
						// first visible at 2 and 6 visible, lastIndex is 8 and the next page is
						// asked for.
						if (!isRefreash && mLoadingFooter.getState() == State.Idle) {
							if (lastIndex >= totalItemCount
									&& totalItemCount != 0
									&& adapter.getCount() > 0) {
								loadingNext();
							}
						} else if (mLoadingFooter.getState() == State.InvalidateNet
								&& !mLoadingFooter.getView().isShown()) {
							mLoadingFooter.setState(State.Idle);
						}

					}

					@Override
					public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						lastIndex = firstVisibleItem + visibleItemCount;
						// The parameter of the same name hides the field, hence this.
						this.totalItemCount = totalItemCount;
					}

				});

	}
	private void updateVideoLiveList(JsonObject Obj) {
		// Rows come from the "querry" array of the answer object.
		List<FansJavabean> listtemp = JsonUtils.fromJson(Obj.getAsJsonArray("querry").toString(),
				new TypeToken<List<FansJavabean>>() {
				});
		if (pageNum == 1) {
			list.clear();
		}
			mLoadingFooter.setState(State.Loading);
			// An empty later page marks the end: TheEnd is never turned into another load by the
			// scroll listener. An empty first page has cleared list, so it falls to the else
			// branch and adds nothing.
			if (listtemp.size() == 0&&list.size()!=0) {
				mLoadingFooter.setState(State.TheEnd);
				ToastCustom.showToast(this, "没有更多数据", 1900);

			} else {
				list.addAll(listtemp);
				mLoadingFooter.setState(State.Idle);
				adapter.notifyDataSetChanged();
				mPtrFrame.refreshComplete();
			}
			// Also cleared when onPostExecute takes any list answer, a failed one included.
			isRefreash = false;
			// With no rows at all, the list and the top-right button are hidden and the empty
			// text, which retries on tap, is shown.
			if(list.size() == 0){
				hideTopRightButton();
				mPtrFrame.setVisibility(View.GONE);
				tv_fans_empty.setVisibility(View.VISIBLE);
			}else{
				mPtrFrame.setVisibility(View.VISIBLE);
				tv_fans_empty.setVisibility(View.GONE);
				if(isSelf()){
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon);
				}
			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches from page 1, which replaces the rows already shown.
		firstLoading();
	}
	
}
