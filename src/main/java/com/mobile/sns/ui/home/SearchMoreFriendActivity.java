/*
 * Searches friends by keyword and shows the matches in a grid that loads sixteen rows per page.
 * Every request goes through the one interactive callback. The search button, the keyboard action,
 * a pull and the first data load all call firstLoading, which restarts at page 1; stopping a
 * scroll at the grid's end calls loadingNext, which raises the page. The background step reads
 * pageNum and the search text when it runs. onPostExecute then replaces the list for page 1 or
 * appends to it. isRefresh keeps a second load from starting while one is outstanding, and
 * loadingFailed winds pageNum back when a later page fails.
 */
package com.mobile.sns.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.SearchFriendGridAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.MFRIEND;
import com.mobile.sns.jsonbean.SearchFriend;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.LoadingFooter.State;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SearchMoreFriendActivity extends BaseActivity implements
		OnClickListener {

	private EditText ETsearch;
	private LinearLayout searchBtn;
	private GridViewWithHeaderAndFooter gridview;
	private SearchFriendGridAdapter adapter;
	/**
	 * Rows shown in the grid, handed to the adapter by setData; the item click handler indexes it
	 * by grid position, so its order must match the grid.
	 */
	private ArrayList<MFRIEND> list = new ArrayList<MFRIEND>();
	/**
	 * One-based page last asked for: set to 1 by firstLoading, raised by loadingNext and lowered
	 * again by loadingFailed.
	 */
	private int pageNum = 1;
	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	/**
	 * True while a load started with a network is outstanding; onPostExecute clears it, and both
	 * pull and scroll paging check it first.
	 */
	private boolean isRefresh = false;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_search_friend;
	}

	@Override
	public void init() {
		setTitleMidImage(R.drawable.vbo_icon);
		
		
	}

	private void initSearchPage() {
		ETsearch = findViewById(R.id.ETsearch);
		searchBtn = findViewById(R.id.layout_search);

	}

	/**
	 * Callback passed to exeRequest for every page; the tag is always 0, so first and later pages
	 * are told apart only by pageNum.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int tag) {

		}

		@Override
		public Object doInBackground(Object param, int tag) {
			// pageNum and the search box text are read here, when the request runs, not when it
			// was started.
			return RequestDataManager.PostData(
					"SNSAPI/search_friend.php",
					getSearchPageData(pageNum), "UTF-8");
		}

		@Override
		public void onPostExecute(Object result, int tag) {
			// A page 1 load is the one a pull, the search button or the first data load starts, so
			// only then is the pull header closed.
			if (pageNum == 1) {
				mPtrFrame.refreshComplete();
			}
			// Any answer ends the request, so pull and scroll paging may start the next one.
			isRefresh = false;

			Log.e("result", "" + result);
			// An empty response shows the data error toast and undoes any page increment.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(SearchMoreFriendActivity.this,
						getResources().getString(R.string.toast_data_error),
						1900);
				loadingFailed();
			} else {
				try {
					SearchFriend info = new SearchFriend();
					info = JsonDataGetApi.getObject(String.valueOf(result), info);
					// A response that does not parse into SearchFriend is handled like an empty
					// one, but without a toast.
					if (info == null) {
						DialogUtils.DismissProgressDialog();
						loadingFailed();
						return;
					}
					// result 0 with a message shows that message; result 0 with no message, or any
					// other code, leaves list and footer as they were.
					if (info.result == 0 && !Tool.isEmpty(info.content)) {
						ToastCustom.showToast(SearchMoreFriendActivity.this,
								info.content, 1900);
						loadingFailed();
					} else if (info.result == 1) {
						if (pageNum == 1) {
							// A new search or pull replaces the earlier matches instead of adding
							// to them.
							list.clear();
						}
						// An empty page after earlier rows means the results are used up, so the
						// footer goes to TheEnd and scroll paging stops, as it needs Idle. An
						// empty first page finds the list just cleared, takes the else branch,
						// adds nothing and leaves an empty grid.
						if (Arrays.asList(info.querry.rs).size() == 0
								&& list.size() != 0) {

							mLoadingFooter.setState(State.TheEnd);
							ToastCustom.showToast(SearchMoreFriendActivity.this,
									"没有更多数据", 1900);

						} else {

							mLoadingFooter.setState(State.Idle);
							list.addAll(Arrays.asList(info.querry.rs));
							adapter.setData(list);
							adapter.notifyDataSetChanged();
						}

					}

				} catch (Exception e) {
					// A parse or field error, such as a missing querry, counts as a failed page.
					e.printStackTrace();
					loadingFailed();
				}

				// Each outcome that reaches the try, caught or not, closes the progress dialog
				// here.
				DialogUtils.DismissProgressDialog();
			}

		}

		@Override
		public void onCancelled(int tag) {

		}
	};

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
	public void onClick(View arg0) {

	}

	@Override
	public void initView() {
		initSearchPage();
		gridview = findViewById(R.id.gridview);
		mPtrFrame = this
				.findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		gridview.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(State.Idle);
		adapter = new SearchFriendGridAdapter(this, false);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// position indexes list directly; the tapped friend's fuid goes to PersonalCenter
				// under the key uid.
				startActivity(new Intent(SearchMoreFriendActivity.this,
						PersonalCenter.class).putExtra("uid",
						list.get(position).fuid));
			}
		});

		initRefresh();

	}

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
				// A pull while a load is running only closes the header, so it does not start a
				// second request.
				if (!isRefresh) {
					firstLoading();
					// Without a network firstLoading leaves isRefresh false, so the header is
					// closed at once instead of waiting for onPostExecute.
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

		gridview.setOnScrollListener(new OnScrollListener() {

			// Written by onScroll and read when scrolling stops; lastIndex is one past the last
			// visible item.
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// No paging while a load runs or while the footer shows TheEnd, Loading or
				// InvalidateNet. An InvalidateNet footer scrolled out of view goes back to Idle,
				// so the next stop at the end can page again.
				if (isRefresh
						|| mLoadingFooter.getState() != State.Idle) {
					if (mLoadingFooter.getState() == State.InvalidateNet) {
						if (!mLoadingFooter.getView().isShown()) {
							mLoadingFooter.setState(State.Idle);
						}
					}

					return;
				}

				// load the next page once the list is scrolled to its end
				if (lastIndex >= totalItemCount) {
					// Paging also needs a non-empty grid, list and adapter, and a grid total that
					// differs from the row count.
					if (totalItemCount != 0) {
						if (totalItemCount != list.size()) {
							if (list.size() > 0) {
								if (adapter.getCount() > 0) {
									loadingNext();
								}
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 8 with 8 visible gives lastIndex 16; with totalItemCount
				// 16 the grid counts as at its end.
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;

			}
		});

	}

	private void firstLoading() {
		if (hasInternet()) {
			isRefresh = true;
		}
		mLoadingFooter.setState(State.Idle);
		// A fresh search starts at page 1, and the footer goes back to Idle so an earlier TheEnd
		// does not block paging the new results.
		pageNum = 1;
		exeRequest(0, null, interactive);

	}

	private void loadingNext() {
		if (hasInternet()) {
			isRefresh = true;
		}

		mLoadingFooter.setState(State.Loading);
		// Example: with page 2 shown, pageNum becomes 3 before the request reads it.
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
		if (pageNum > 1) {
			mLoadingFooter.setState(State.Idle);
			pageNum--;
		}
	}

	@Override
	public void initListener() {
		
		// Button and keyboard both show the progress dialog and restart at page 1 with the text
		// now in the box.
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				DialogUtils.startProgressDialog(SearchMoreFriendActivity.this);
				
				firstLoading();

			}
		});

		ETsearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				DialogUtils.startProgressDialog(SearchMoreFriendActivity.this);
				firstLoading();

				// Returning false lets the editor also run its default handling; no action id is
				// checked, so any editor action starts a search.
				return false;
			}
		});
	}

	@Override
	public void InitData() {
		// Fills the box from the SearchContent extra and puts the cursor at its end before the
		// first load, because the request reads the box; ETsearch and the footer must already be
		// set by initView.
		Intent intent = getIntent();
		ETsearch.setText(intent.getStringExtra("SearchContent"));
		ETsearch.setSelection(ETsearch.getText().toString().length());
		DialogUtils.startProgressDialog(SearchMoreFriendActivity.this);
		firstLoading();
	}

	/**
	 * Body for one page: the keyword from the box, the page number and a fixed count of 16 rows.
	 */
	private Map<String, String> getSearchPageData(int pagenum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", ETsearch.getText().toString());
		params.put("page", String.valueOf(pagenum));
		params.put("count", "16");
		return params;
	}
}
