/*
 * Shows hot groups in a paged grid, with a keyword search, pull-to-refresh, and loading of the
 * next page when the grid is scrolled to its end. firstLoading resets to page 1 and loadingNext
 * moves one page on. Both send the same request, whose answer, in onPostExecute, either replaces
 * the list (page 1) or extends it. isRefresh marks a request in flight so a pull or a scroll
 * cannot start a second one. loadingFailed steps the page back after a failed next page. Tapping a
 * group opens its detail page, and a result code of 1 from it removes that group from the grid.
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
import com.mobile.sns.adapter.HotGroupGridAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.HotGroupJavaBean;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.group.GroupDetailActivity;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <br/>功能说明:视频热门小组
 */
public class HotGroupActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout searchBtn;
	private EditText ETsearch;   //搜索框的内容

	/**
	 * Every group loaded so far, page after page; a page-1 answer empties it first.
	 */
	private ArrayList<HotGroupJavaBean> list = new ArrayList<HotGroupJavaBean>();
	private PtrClassicFrameLayout mPtrFrame;
	private GridViewWithHeaderAndFooter gridview;
	/**
	 * One-based number of the page last requested; loadingFailed lowers it again after a failed
	 * next page.
	 */
	private int pageNum = 1;
	private HotGroupGridAdapter adapter;
	private LoadingFooter mLoadingFooter;
	/**
	 * True while a request is in flight, but only set when a network is present; it blocks new
	 * pull and scroll loads until onPostExecute resets it.
	 */
	private boolean isRefresh = false;

	/**
	 * Index of the last tapped group, kept so onActivityResult can remove it.
	 */
	private int position;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.hot_activity_search_group;
	}

	@Override
	public void init() {
		setTitleString("热门小组");
	}
	// 初始化搜索内容
	private void  initSearchPage(){
		ETsearch = findViewById(R.id.ETsearch);
		ETsearch.setHint("请搜索：热门小组");

		searchBtn =findViewById(R.id.layout_search);
		// The search button and the keyboard action both restart at page 1 with the current search
		// text. Returning false leaves the editor action unconsumed.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.startProgressDialog(HotGroupActivity.this);
				firstLoading();
			}
		});

		ETsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				DialogUtils.startProgressDialog(HotGroupActivity.this);
				firstLoading();
				return false;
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

    @Override
    public void initView() {

		initSearchPage();
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		gridview = findViewById(R.id.gridview);
		adapter = new HotGroupGridAdapter(HotGroupActivity.this,false);

		mLoadingFooter = new LoadingFooter(this);
		gridview.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(LoadingFooter.State.Idle);

		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// Request code 1 ties the detail page's answer to onActivityResult below.
				HotGroupActivity.this.position = position;
				startActivityForResult(new Intent(HotGroupActivity.this, GroupDetailActivity.class)
				.putExtra("tagid", list.get(position).tagid),1);
			}

		});

		//上拉加载
		initRefresh();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 1 removes the stored position from the adapter's
		// data; any other answer leaves the grid unchanged.
		if(requestCode == 1 && resultCode == 1) {
			adapter.getData().remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	private void initRefresh() {

		mPtrFrame.setLastUpdateTimeRelateObject(HotGroupActivity.this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull while a load is running closes the header at once. Otherwise page 1 is
				// reloaded. Without a network no answer will close the header, so it is closed
				// here.
				if (!isRefresh) {
					firstLoading();
					if (!hasInternet()) {
						isRefresh = false;
						mPtrFrame.refreshComplete();
					}
				} else {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Filled in by onScroll: lastIndex is one past the last visible position, and
			// totalItemCount is the grid's count at that moment.
			int lastIndex = 0, totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when no request is running, the footer is Idle, the end
				// of the grid is visible, and both the grid and list are non-empty. A grid count
				// equal to list.size() skips the load.
				if (!isRefresh && (mLoadingFooter.getState() == LoadingFooter.State.Idle)) {
					if (lastIndex >= totalItemCount && totalItemCount != 0 && totalItemCount != list.size()
							&& list.size() > 0 && adapter.getCount() > 0) {
						loadingNext();
					}
				} else {
					// During a load, or with a non-Idle footer, the only change is resetting a
					// network-error footer to Idle once it has scrolled out of view, so a later
					// scroll can try again.
					if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet && !mLoadingFooter.getView().isShown()) {
						mLoadingFooter.setState(LoadingFooter.State.Idle);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible 8 with 8 visible gives lastIndex 16.
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	}
	Interactive interactive = new Interactive() {
		@Override
		public void onPreExecute(int flag_) {
		}

		@Override
		public Object doInBackground(Object object, int flag_) {

			// Sends the search text, the current page, and a page size of 16.
			return RequestDataManager.PostVideoData("SNSAPI/HotGroup.php",
					getSearchPageData(pageNum), "UTF-8");

		}

		@Override
		public void onPostExecute(Object result, int flag_) {
			// The refresh header is closed only for first-page responses. Any answer ends the load.
			if (pageNum == 1) {
				mPtrFrame.refreshComplete();
			}
			isRefresh = false;
			Log.e("result",result.toString());
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(HotGroupActivity.this, getResources().getString(R.string.toast_data_error),1900);
				loadingFailed();
			} else {
				OneResult switchResult = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				try {

					JsonObject obj = parser.parse(result.toString()).getAsJsonObject();
					switchResult = gson.fromJson(obj,OneResult.class);

					if(switchResult == null) {
						DialogUtils.DismissProgressDialog();
						loadingFailed();
						return;
					}

					// A zero result shows the server's content as a toast and steps a next page
					// back.
					if (switchResult.getResult() == 0 && !Tool.isEmpty(switchResult.getResult())) {
						ToastCustom.showToast(HotGroupActivity.this, switchResult.getContent(), 1900);
						loadingFailed();
					} else if (switchResult.getResult() == 1) {
						// A page-1 answer replaces the old list, so a refresh or a new search
						// starts clean.
						if (pageNum == 1) {
							list.clear();
						}

						List<HotGroupJavaBean> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(),new TypeToken<List<HotGroupJavaBean>>() {
						});
						// An empty page after some data marks the end. An empty first page leaves
						// list empty, takes the else branch, and adds nothing with the footer
						// Idle.
						if (listtemp.size() == 0 && list.size() != 0) {
							mLoadingFooter.setState(LoadingFooter.State.TheEnd);
							ToastCustom.showToast(HotGroupActivity.this,"没有更多数据", 1900);
						}else{
							mLoadingFooter.setState(LoadingFooter.State.Idle);
							list.addAll(listtemp);
							adapter.setData(list);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingFailed();
				}
				// The progress dialog closes after every parsed answer, including the failure
				// paths above.
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public void onCancelled(int flag_) {
		}

	};

	@Override
	public void InitData() {
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}

	private void firstLoading() {
		if (hasInternet()) {
			// isRefresh is set only with a network present, so a missing connection never leaves
			// loads blocked.
			isRefresh = true;
		}
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		exeRequest(0, null, interactive);
	}

	private void loadingNext() {
		if (hasInternet()) {
			isRefresh = true;
		}
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// Moves to the next page before sending: from page 2 this asks for page 3, and a failure
		// sends it back to 2.
		pageNum = pageNum + 1;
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
		if (pageNum > 1) {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			pageNum--;
		}
	}

	/**
	 * The keyword is the search box text as typed and may be empty.
	 */
	private Map<String, String> getSearchPageData(int pagenum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", ETsearch.getText().toString());
		map.put("page", String.valueOf(pagenum));
		map.put("count", "16");
		return map;
	}

	@Override
	public void initListener() {

	}
}
