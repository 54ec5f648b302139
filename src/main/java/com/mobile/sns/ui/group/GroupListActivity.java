/*
 * Shows a paged list of groups from the server: the user's groups when no video_id extra is given,
 * otherwise the groups linked to that video. firstLoading and loadingNext set isRefreash and
 * pageNum, then run exeRequest with interact. Its doInBackground posts the request asking for 8
 * rows per page, and its onPostExecute parses the JSON. A good answer goes to updateVideoLiveList,
 * which fills or extends the list; a failed one goes to isEmpt, which rolls back the page.
 * Pull-to-refresh and returning from GroupDetailActivity reload page 1, and scrolling to the
 * bottom asks for the next page.
 */
package com.mobile.sns.ui.group;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.GroupListAdapter;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.MyGroupList;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListActivity extends BaseActivity implements View.OnClickListener{
	private List<MyGroupList> list;
	private ListView lv_group_list;
	private GroupListAdapter adapter;
	private ImageView tv_video_empty;
	private String uid;
	private String title;
	private boolean ischeck = false;
	/**
	 * Page sent with the next request, starting at 1. loadingNext raises it, and isEmpt or a
	 * missing network lowers it again, so a failed page is asked for again.
	 */
	private int pageNum = 1;
	/**
	 * Set before every request and cleared when its answer arrives, at the end of
	 * updateVideoLiveList or in isEmpt. While it is set, pull-to-refresh and scroll paging do not
	 * start another request.
	 */
	private boolean isRefreash = false;
	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	private String video_id;

	@Override
	public void init() {
		title = getIntent().getStringExtra("title");
		uid = getIntent().getStringExtra("uid");
		// When video_id is present, doInBackground queries the video's groups instead of the
		// user's groups by uid.
		video_id = getIntent().getStringExtra("video_id");
		if (Tool.isEmpty(title)) {
			setTitleString("群");
		} else {
			setTitleString(title);
		}
	}

	@Override
	public void initView() {
		tv_video_empty = generateFindViewById(R.id.tv_video_empty);
		lv_group_list = generateFindViewById(R.id.lv_group_list);
		lv_group_list.setSelector(R.color.lucency);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		lv_group_list.addFooterView(mLoadingFooter.getView());
		// The footer starts as TheEnd, so onScrollStateChanged, which pages only while the footer
		// is Idle, cannot page before firstLoading sets it to Idle.
		mLoadingFooter.setState(LoadingFooter.State.TheEnd);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void InitData() {

		// header layout
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		list = new ArrayList<MyGroupList>();
		// The adapter holds this same list object, so rows added to list show once the adapter is
		// notified.
		adapter = new GroupListAdapter(list, this, new GroupListAdapter.GroupListActivityInterface() {});
		lv_group_list.setAdapter(adapter);
		lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// 点击底部加载提示时不跳转
				if (position >= list.size()) {
					return;
				}
				lv_group_list.setSelector(R.color.lucency);
				ImageView imageView = v.findViewById(R.id.iv_group_item_right);
				imageView.setImageResource(R.drawable.chosearrow_icon);
				// Opens the group's detail, keyed by its tagid. onActivityResult reloads page 1
				// whatever result comes back.
				startActivityForResult(new Intent(GroupListActivity.this, GroupDetailActivity.class).putExtra("tagid", list.get(position).tagid), 1);
			}
		});
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}

	@Override
	public void initListener() {
		tv_video_empty.setOnClickListener(this);
		initRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}
	
	/**
	 * A failed page ends the load in flight; a failed later page is asked for again by the next
	 * scroll. The empty image replaces the list only when no rows are shown.
	 */
	private void isEmpt(){
		isRefreash = false;
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		// For example, a failed page 3 sets pageNum back to 2, so the next scroll asks for page 3
		// again. A failed page 1 stays at 1.
		if (pageNum > 1) {
			pageNum--;
		}
		if (list.size() == 0) {
			hideTopRightButton();
			tv_video_empty.setVisibility(View.VISIBLE);
			lv_group_list.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_group_list;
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
	
	/**
	 * Example: with pages 1 and 2 shown, pageNum goes from 2 to 3 before the request reads it in
	 * doInBackground.
	 */
	private void loadingNext() {
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		pageNum++;
		exeRequest(0, null, interact);
		// Without a network nothing is sent, so no answer will end this load: it ends here.
		if (!hasInternet()) {
			isRefreash = false;
			pageNum--;
		}
	}
	private void firstLoading() {
		isRefreash = true;
		// Resetting the footer to Idle lets scroll paging start again after an earlier page ended
		// it with TheEnd.
		mLoadingFooter.setState(LoadingFooter.State.Idle);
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
				// The header is closed straight away in both branches, so it does not wait for the
				// data. While a load is in flight, no second request starts.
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
				// PtrDefaultHandler decides from the content view whether a pull may start a
				// refresh.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		lv_group_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Both fields hold the values from the latest onScroll call, which
			// onScrollStateChanged reads when scrolling stops.
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer is Loading, TheEnd or InvalidateNet while paging must not start. An
				// InvalidateNet footer goes back to Idle once it is off screen, so a later scroll
				// can try again.
				if (isRefreash || mLoadingFooter.getState() != LoadingFooter.State.Idle) {
					if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet) {
						if (!mLoadingFooter.getView().isShown()) {
							mLoadingFooter.setState(LoadingFooter.State.Idle);
						}
					}
					return;
				}
				// 滚动到了底部
				if (lastIndex >= totalItemCount
						&& totalItemCount != 0) {
					// totalItemCount counts the footer view and list.size() does not, so while the
					// footer is attached they differ. adapter.getCount() > 0 keeps paging from
					// starting with no rows.
					if ((totalItemCount != list.size())
							&& adapter.getCount() > 0) {
						loadingNext();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	}
	
	Interactive interact = new Interactive() {
		@Override
		public void onPreExecute(int requestCode) {
		}

		@Override
		public void onPostExecute(Object obj, int requestCode) {
			// Request code 0 is the only code sent, by both firstLoading and loadingNext.
			switch (requestCode) {
			case 0:
				// A null or empty response shows a data-error toast, and the empty view when no
				// rows are shown, and leaves the list unchanged.
				if (Tool.isEmpty(obj)) {
					isEmpt();
					ToastCustom.showToast(GroupListActivity.this, getResources().getString(
							R.string.toast_data_error), 1900);
					DialogUtils.DismissProgressDialog();
					return;
				} else {
					Log.e("log", obj.toString());
					OneResult bean = new OneResult();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					// A body that is not a JSON object, such as an error page, fails as an empty one.
					JsonObject jsonObject;
					try {
						jsonObject = parser.parse(obj.toString()).getAsJsonObject();
					} catch (Exception e) {
						e.printStackTrace();
						// Calling back in with null takes the empty-response branch above: isEmpt,
						// the toast and closing the dialog.
						onPostExecute(null, requestCode);
						return;
					}
					// bean is read from the same parsed object that updateVideoLiveList later
					// reads the "querry" array from.
					bean = gson.fromJson(jsonObject, OneResult.class);
					// Result 0 toasts the server's content text. Result 1 carries the "querry"
					// array. Any other value only goes to isEmpt.
					if (bean.getResult() == 0) {
						isEmpt();
						ToastCustom.showToast(GroupListActivity.this, bean.getContent()
								, 1900);
						DialogUtils.DismissProgressDialog();
					} else if (bean.getResult() == 1) {
						// 显示数据
						updateVideoLiveList(jsonObject);
						DialogUtils.DismissProgressDialog();
					} else {
						isEmpt();
						return;
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public Object doInBackground(Object obj, int requestCode) {
			String response = null;
			switch (requestCode) {
			case 0:
				// 加载群组列表
				Map<String, String> param = new HashMap<String, String>();
				String serverurl = "";
				// Both endpoints take page and count=8. Only the key differs: uid for the user's
				// groups, video_id for a video's groups.
				if (Tool.isEmpty(video_id)) {
					serverurl = "SNSAPI/myGroupList.php";
					param.put("uid", uid);
					param.put("page", pageNum+"");
					param.put("count", "8");
				} else {
					param.put("video_id", video_id);
					serverurl = "SNSAPI/video_group.php";
					param.put("page", pageNum+"");
					param.put("count", "8");
				}
				response = RequestDataManager.PostVideoData(serverurl, param,
						"UTF-8");
				Log.e("result", response);
				break;
			default:
				break;
			}
			// response stays null for any other request code, and onPostExecute then treats it as
			// empty.
			return response;
		}

		@Override
		public void onCancelled(int requestCode) {
		}
	};
	
	private void updateVideoLiveList(JsonObject obj) {
		List<MyGroupList> listtemp = new ArrayList<MyGroupList>();
		// JsonUtils turns the "querry" array into MyGroupList rows for the page just received.
		listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry")
				.toString(), new TypeToken<List<MyGroupList>>() {
				});
		// Page 1 replaces all rows, so a refresh drops rows from older pages. Later pages append.
		if (pageNum == 1) {
			list.clear();
		}
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// An empty later page does not change the rows. It sets the footer to TheEnd and toasts
		// "no more data". For example, page 3 returning 0 rows with 16 shown leaves 16 rows, and
		// scroll paging stops until firstLoading.
		if (listtemp.size() != 0 || list.size() == 0) {
			list.addAll(listtemp);
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();
		} else {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			ToastCustom.showToast(GroupListActivity.this,
					"没有更多数据", 1900);
		}
		// When no rows remain, the empty image replaces the list. Otherwise the list is made
		// visible again, since an earlier empty answer may have hidden it.
		if (list.size() == 0) {
			hideTopRightButton();
			tv_video_empty.setVisibility(View.VISIBLE);
			lv_group_list.setVisibility(View.GONE);
		} else {
			lv_group_list.setVisibility(View.VISIBLE);
		}
		// The flag is cleared last, after the footer and views are settled, so a scroll or pull
		// can start the next request.
		isRefreash = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video_empty:
			// Tapping the empty image calls group() on the application's main object and closes
			// this screen.
			tv_video_empty.setVisibility(View.GONE);
			lv_group_list.setVisibility(View.VISIBLE);
			MyApplication.getInstance().main.group();
			finish();
			break;
		default:
			break;
		}
	}
}
