/*
 * Shows a paged list of user entries for the uid passed in the intent, and opens PersonalCenter
 * for a tapped entry. The first page is requested when the activity starts. Pulling down requests
 * page 1 again, and scrolling to the footer requests the next page. Every request goes through the
 * interact callbacks, and updateVideoLiveList merges the answer into the list that the adapter
 * also holds. The isRefreash flag, pageNum and the footer state are shared by all these paths and
 * decide whether a new load may start.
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
import com.mobile.sns.adapter.FansActivityAdapter;
import com.mobile.sns.adapter.FansActivityAdapter.FansActivityInterface;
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

public class FansActivity extends BaseActivity implements OnClickListener {
	private ListView lv_fans;
	private FansActivityAdapter adapter;
	/**
	 * Holds the rows the adapter shows. Page 1 replaces its contents, later pages are appended to
	 * it, and the adapter's delete callback removes rows from it.
	 */
	private List<FansJavabean> list;
	private boolean ischeck = false;

	/**
	 * The 1-based page sent as "page". firstLoading resets it to 1, loadingNext raises it, and
	 * loadingFailed lowers it again.
	 */
	private int pageNum = 1;
	private TextView tv_fans_empty;
	/**
	 * Comes from the intent extra "uid". It is sent with each request and compared with the stored
	 * user id to choose the empty-list text.
	 */
	private String uid;
	/**
	 * Its state gates scroll loading: only Idle lets a next page start, and TheEnd stops paging
	 * until a pull-down resets it.
	 */
	private LoadingFooter mLoadingFooter;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * True while a page request is outstanding. Both pull-to-refresh and scroll loading check it,
	 * so the same page is not fetched twice. Every answer clears it, a failed one included.
	 */
	private boolean isRefreash = false;

	@Override
	public void init() {
		setTitleString("粉丝");
	}

	@Override
	public void initView() {
		uid = this.getIntent().getStringExtra("uid");
		isSelf();
		tv_fans_empty = generateFindViewById(R.id.tv_fans_empty);
		lv_fans = generateFindViewById(R.id.lv_fans);
		
		mPtrFrame=findViewById(R.id.rotate_header_list_view_frame);
		// The footer is added before InitData sets the adapter, because older Android versions
		// reject footers added after setAdapter.
		mLoadingFooter = new LoadingFooter(this);
		lv_fans.addFooterView(mLoadingFooter.getView());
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
		adapter = new FansActivityAdapter(list, this,
				new FansActivityInterface() {
					@Override
					public void delete(int position) {
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
		lv_fans.setAdapter(adapter);
		// One of the branches in onPostExecute closes this dialog once the first answer arrives.
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}

	@Override
	public void initListener() {
		lv_fans.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击底部加载提示时不跳转
				if (position >= list.size()) {
					return;
				}
				// The tapped row's arrow image changes before PersonalCenter opens. Returning
				// calls notifyDataSetChanged, which makes the adapter bind the rows again.
				ImageView iv_fans_item_right = view
						.findViewById(R.id.iv_fans_item_right);
				iv_fans_item_right.setImageResource(R.drawable.chosearrow_icon);
				Intent intent = new Intent(FansActivity.this,
						PersonalCenter.class);
				// The entry id goes under the same "uid" key this activity reads, so a profile can
				// open its own lists.
				intent.putExtra("uid", list.get(position).id);
				startActivityForResult(intent, 1);
			}
		});
		tv_fans_empty.setOnClickListener(this);
		initRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_fans;
	}

	@Override
	protected void LeftTopButtonClick() {
		this.finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	/**
	 * Only method 0 sends a request, asking for 7 entries per page at the pageNum in force when it
	 * runs. Any other method returns null, which onPostExecute treats as a failed load.
	 */
	Interactive interact = new Interactive() {

		@Override
		public Object doInBackground(Object param, int method) {
			String result = null;
			if (method == 0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", uid);
				params.put("type", "1");
				params.put("page", pageNum + "");
				params.put("count", "7");
				result = RequestDataManager.PostVideoData(
						"SNSAPI/myGuanZhuList.php", params, "UTF-8");
				Log.e("result", result);
			}
			return result;
		}

		@Override
		public void onPreExecute(int method) {
		}

		@Override
		public void onPostExecute(Object result, int method) {
			// Cleared before any branch runs, so every answer, including a failed one, frees the
			// list for the next load.
			isRefreash = false;
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(FansActivity.this, getResources()
						.getString(R.string.toast_data_error), 1900);
				loadingFailed();
			} else {
				Log.e("log", result.toString());
				OneResult oneReult = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj;
				try {
					obj = parser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, method);
					return;
				}
				oneReult = gson.fromJson(obj, OneResult.class);
				// Result 0 shows the server's message and rolls the page back. Result 1 carries
				// the "querry" array.
				if (oneReult.getResult() == 0) {
					ToastCustom.showToast(FansActivity.this,
							oneReult.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
					loadingFailed();
				} else if (oneReult.getResult() == 1) {
					DialogUtils.DismissProgressDialog();
					// The empty-list text differs when the uid is the stored user's own id.
					if (uid.equals(SharedPreferencesUtil.getPrefString(
							"com.sn.video.common.UserInfo.id", ""))) {
						tv_fans_empty.setText("您还没有粉丝");
					} else {
						tv_fans_empty.setText("该用户还有没粉丝");
					}
					updateVideoLiveList(obj);

				} else {
					DialogUtils.DismissProgressDialog();
				}
			}
		}

		@Override
		public void onCancelled(int method) {
		}
	};

	private boolean isSelf() {
		return SharedPreferencesUtil.getPrefString(
				"com.sn.video.common.UserInfo.id", "").equals(uid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fans_empty:
			DialogUtils.startProgressDialog(this);
			tv_fans_empty.setVisibility(View.INVISIBLE);
			// The retry waits 500 ms and calls exeRequest directly, with the current pageNum and
			// without setting isRefreash.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exeRequest(0, null, interact);
				}
			}, 500);

			break;
		}
	}

	@Override
	protected void onBackKeyDown() {
		this.finish();
	}

	/**
	 * Runs only from the scroll listener, when no request is out and the footer is Idle.
	 */
	private void loadingNext() {
		isRefreash = true;
		mLoadingFooter.setState(State.Loading);
		// The page is advanced before the request; only a failed page rolls it back, not one that
		// comes back empty.
		pageNum++;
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
		// Example: pages 1 and 2 are shown, loadingNext sends page 3 and it fails, so pageNum
		// returns to 2 and the footer to Idle. A failed page 1 leaves both untouched.
		if (pageNum > 1) {
			mLoadingFooter.setState(State.Idle);
			pageNum--;
		}
	}

	/**
	 * Starts over from page 1; the answer replaces the whole list.
	 */
	private void firstLoading() {
		isRefreash = true;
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
				// The header closes straight away in both branches, without waiting for the
				// answer. While a request is out, a pull does nothing else.
				if (!isRefreash) {
					
					firstLoading();
					mPtrFrame.refreshComplete();
				} else {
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
		lv_fans.setOnScrollListener(new OnScrollListener() {
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastIndex is one past the last visible position, and totalItemCount counts the
				// footer, so lastIndex >= totalItemCount means the footer is on screen. Example: 7
				// rows plus the footer make 8; with the first visible at 2 and 6 visible,
				// lastIndex is 8, which loads the next page.
				if (isRefreash == false
						&& mLoadingFooter.getState() == State.Idle) {
					if (lastIndex >= totalItemCount && totalItemCount != 0
							&& adapter.getCount() > 0) {
						loadingNext();
					}
				} else if (mLoadingFooter.getState() == State.InvalidateNet
						&& !mLoadingFooter.getView().isShown()) {
					mLoadingFooter.setState(State.Idle);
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

	private void updateVideoLiveList(JsonObject obj) {
		List<FansJavabean> listtemp = JsonUtils.fromJson(obj
				.getAsJsonArray("querry").toString(),
				new TypeToken<List<FansJavabean>>() {
				});
		// Page 1 replaces the rows, so a pull-down never duplicates entries.
		if (pageNum == 1) {
			list.clear();
		}
		mLoadingFooter.setState(State.Loading);
		// An empty page after rows are shown sets TheEnd. The scroll listener loads only from
		// Idle, so paging stops until firstLoading sets Idle again.
		if (listtemp.size() == 0 && list.size() != 0) {
			mLoadingFooter.setState(State.TheEnd);
			ToastCustom.showToast(FansActivity.this, "没有更多数据", 1900);
		} else {
			// This branch also takes an empty first page: nothing is added and the footer goes
			// Idle.
			list.addAll(listtemp);
			mLoadingFooter.setState(State.Idle);
			adapter.notifyDataSetChanged();
			mPtrFrame.refreshComplete();
		}
		isRefreash = false;
		// With no rows, the pull frame is hidden, which also removes pull-to-refresh. The empty
		// text shown instead retries when tapped.
		if (list.size() == 0) {
			hideTopRightButton();
			mPtrFrame.setVisibility(View.GONE);
			tv_fans_empty.setVisibility(View.VISIBLE);
		} else {
			mPtrFrame.setVisibility(View.VISIBLE);
		}

	}
}
