/*
 * Shows a grid of hot users fetched from the server one page at a time, filtered by the search box
 * text. Pull-to-refresh, the search button and the keyboard action reload page one, and scrolling
 * to the bottom loads the next page. Both paths set pageNum and isRefresh, then call exeRequest
 * with the shared interactive callback. Its doInBackground posts the search parameters, and its
 * onPostExecute parses the answer, replaces or extends list and sets the footer state. isRefresh
 * keeps new pull or scroll loads out while a request is outstanding, and loadingFailed moves
 * pageNum back when a next page fails.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.HotUserGridAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.HotUser;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotUserActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout searchBtn;
	private EditText ETsearch;

	/**
	 * Holds the rows the grid shows; the adapter receives it through setData, and item clicks
	 * index into it by position.
	 */
	private ArrayList<HotUser> list = new ArrayList<HotUser>();
	private HotUserGridAdapter adapter;

	private GridViewWithHeaderAndFooter gridview;

	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	/**
	 * A 1-based page number sent as "page". onPostExecute reads it to decide whether to replace
	 * the list or append to it.
	 */
	private int pageNum = 1;
	/**
	 * Set only when there is a network, and cleared in onPostExecute.
	 */
	private boolean isRefresh = false;

	/**
	 * 初始化布局文件
	 */
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.hot_activity_search_friend;
	}

	/**
	 * 设置标题等通用控件
	 */
	@Override
	public void init() {
		setTitleString("热门用户");

	}

	private void initSearchPage() {
		ETsearch = findViewById(R.id.ETsearch);
		ETsearch.setHint("请搜索：热门用户");
		searchBtn = findViewById(R.id.layout_search);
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
	 * 初始化页面
	 */
	@Override
	public void initView() {
		initSearchPage();
		gridview = findViewById(R.id.gridview);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new com.mobile.sns.refresh.LoadingFooter(this);
		gridview.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		adapter = new HotUserGridAdapter(this, false);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the personal center for the uid of the user at the tapped position.
				startActivity(new Intent(HotUserActivity.this,
						PersonalCenter.class).putExtra("uid", list.get(position).uid));
			}
		});
		initRefresh();
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initRefresh() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Ignore a pull while a page load is in flight; isRefresh stays true until its
				// answer has come back.
				if (!isRefresh) {
					firstLoading();
					// When offline the header is closed at once rather than left for onPostExecute
					// to close.
					if (!hasInternet()) {
						isRefresh = false;
						mPtrFrame.refreshComplete();
					}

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

		/** 设置gridview滑到底部自动加载 **/
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Cached by onScroll so that onScrollStateChanged can tell whether the bottom was
			// reached when scrolling stops.
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!isRefresh
						&& mLoadingFooter.getState() == LoadingFooter.State.Idle) {
					// Example: with 16 users and a total count of 17, stopping where first plus
					// visible reaches 17 calls loadingNext. A total equal to list.size(), or an
					// empty list, loads nothing.
					if ((lastIndex >= totalItemCount)
							&& (totalItemCount != 0)
							&& (totalItemCount != list.size())
							&& list.size() > 0) {
						if (adapter.getCount() > 0) {
							loadingNext();
						}
					}
				} else if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet) {
					if (!(mLoadingFooter.getView().isShown())) {
						mLoadingFooter.setState(LoadingFooter.State.Idle);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible item.
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	}

	/**
	 * 初始化列表
	 */
	private void firstLoading() {
		if (hasInternet()) {
			isRefresh = true;
		}
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		// Resetting to page one makes onPostExecute clear the list before adding the new rows.
		this.pageNum = 1;
		exeRequest(0, null, interactive);
	}

	/**
	 * 加载下一页
	 */
	private void loadingNext() {
		if (hasInternet()) {
			isRefresh = true;
		}
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// Incremented before the request, because doInBackground reads the field when it runs.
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
		// Page one is never moved back, so pageNum stays at or above 1.
		if (pageNum > 1) {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			pageNum--;
		}
	}

	@Override
	public void InitData() {
		DialogUtils.startProgressDialog(HotUserActivity.this);
		firstLoading();
	}

	private Map<String, String> getSearchPageData(int pagenum) {
		Map<String, String> params = new HashMap<String, String>();
		// Reads the current box text, so a reload after editing searches the new keyword. Each
		// page asks for 16 rows.
		params.put("keyword", ETsearch.getText().toString());
		params.put("page", String.valueOf(pagenum));
		params.put("count", "16");
		return params;
	}

	@Override
	public void initListener() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.startProgressDialog(HotUserActivity.this);
				firstLoading();
			}
		});
		ETsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				DialogUtils.startProgressDialog(HotUserActivity.this);
				firstLoading();
				// Returning false leaves the editor action to the default handling as well.
				return false;
			}
		});

	}

	Interactive interactive = new Interactive() {

        @Override
        public void onPreExecute(int i) {

        }

        @Override
		public Object doInBackground(Object values, int id) {
			return RequestDataManager.PostVideoData(
					"SNSAPI/HotUser.php", getSearchPageData(pageNum), "UTF-8");
		}

        @Override
		public void onPostExecute(Object result, int id) {
			// Only a page-one load comes from the pull header or a search, so only then is the
			// header closed.
			if (pageNum == 1){
				mPtrFrame.refreshComplete();//下拉刷新
			}
			isRefresh = false;
			Log.e("result", result + "");
			// An empty answer shows a data-error toast and moves a next page back so it can be
			// requested again.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom
						.showToast(
								HotUserActivity.this,
								HotUserActivity.this.getResources().getString(
										R.string.toast_data_error), 1900);
				loadingFailed();
			} else {
				OneResult oneResult = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject allJson;
				try {
					allJson = parser.parse(result.toString()).getAsJsonObject();
					oneResult = gson.fromJson(allJson, OneResult.class);
					if (oneResult == null) {
						DialogUtils.DismissProgressDialog();
						loadingFailed();
						return;
					} else if (oneResult.getResult() == 0) {
						if (!Tool.isEmpty(oneResult.getResult())) {
							ToastCustom.showToast(HotUserActivity.this,
									oneResult.getContent(), 1900);
						}
						loadingFailed();
					} else if (oneResult.getResult() == 1) {
						// Page one replaces the list; later pages append to it.
						if (pageNum == 1) {
							list.clear();
						}
						List<HotUser> listtemp = JsonUtils.fromJson(allJson.getAsJsonArray("querry").toString(),
								new TypeToken<List<HotUser>>() {
								});

						// An empty page while rows already exist sets the footer to TheEnd, which
						// stops scroll loading because onScrollStateChanged only loads from Idle.
						// An empty first page takes the else branch and shows an empty grid.
						if (listtemp.size() == 0 && list.size() != 0) {
							mLoadingFooter
									.setState(LoadingFooter.State.TheEnd);
							ToastCustom.showToast(HotUserActivity.this, "没有更多数据", 1900);
						} else {
							mLoadingFooter
									.setState(LoadingFooter.State.Idle);
							list.addAll(listtemp);
							adapter.setData(list);
							adapter.notifyDataSetChanged();

						}
					}
				} catch (Exception e1) {
					// A parse failure or missing "querry" array is handled like a failed page.
					e1.printStackTrace();
					loadingFailed();
				}

				// Dismisses the dialog after success, after a result of 0 or after an exception;
				// the null branch dismisses it itself before returning.
				DialogUtils.DismissProgressDialog();
			}
		}

        @Override
        public void onCancelled(int i) {
        }
    };
}
