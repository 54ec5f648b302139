/*
 * Shows the signed-in user's posts as a list with page-by-page loading, pull-to-refresh and
 * deletion. Every request goes through the one Interactive: runType 0 asks for page pageNum of the
 * list for the stored user id, and runType 1 deletes one post by its id. Each answer is parsed
 * into OneResult, and its result code chooses between a toast, a list update or the empty view.
 * isRefreash and the footer state together gate paging: a next page is asked for only when no
 * request is running and the footer is Idle. A successful delete reloads the list from page 1.
 */
package com.mobile.sns.ui.my;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyDynamicAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.DongTai;
import com.mobile.sns.jsonbean.OneResult;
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

/**
 * 我的动态
 */
public class MyDynamic extends BaseActivity implements View.OnClickListener {
	private ListView lv_dynamic;
	/**
	 * Mirrors the mode last handed to the adapter by RightTopButtonClick; it starts false, so the
	 * first tap switches the mode on.
	 */
	private boolean ischeck = false;
	private MyDynamicAdapter adapter;
	private List<DongTai> list;
	private TextView tv_video_empty;
	/**
	 * Read when the request is built, so firstLoading and loadingNext set it before calling
	 * exeRequest.
	 */
	private int pageNum = 1;
	/**
	 * True while a list request is in flight; it is set before each page request and cleared
	 * after the list update or by loadingFailed, and it blocks both pull-to-refresh and scroll
	 * paging.
	 */
	private boolean isRefreash = false;
	private LoadingFooter mLoadingFooter;
	private PtrClassicFrameLayout mPtrFrame;

	@Override
	public void init() {
		setTitleString("动态");

	}

	@Override
	public void initView() {
		tv_video_empty = generateFindViewById(R.id.tv_video_empty);
		lv_dynamic = generateFindViewById(R.id.lv_dynamic);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		// The footer adds one row to the ListView's item count, which the bottom-of-list check in
		// the scroll listener counts on.
		lv_dynamic.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(LoadingFooter.State.Loading);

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
		// This dialog stays open until onPostExecute handles the answer to the first page request.
		DialogUtils.startProgressDialog(this);
		list = new ArrayList<>();
		adapter = new MyDynamicAdapter(MyDynamic.this, list,
				new MyDynamicAdapter.MyDynamicInterface() {

					@Override
					public void delete(int position) {
						DialogUtils.startProgressDialog(MyDynamic.this);
						// Only the tapped post's id is sent; on success the whole list is reloaded
						// from page 1 instead of the row being removed locally.
						exeRequest(1, list.get(position).id, interact);

					}
				});
		lv_dynamic.setAdapter(adapter);
		firstLoading();

	}

	@Override
	public void initListener() {
		tv_video_empty.setOnClickListener(this);
		initRefresh();

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_dynamic;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();

	}

	@Override
	protected void RightTopButtonClick() {
		if (ischeck) {
			adapter.setIsCheck(false);
			ischeck = false;
		} else {
			adapter.setIsCheck(true);
			ischeck = true;
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onBackKeyDown() {
		finish();

	}

	Interactive interact = new Interactive() {
		public void onPreExecute(int runType) {
		}

		public void onPostExecute(Object result, int runType) {
			// Only list requests (runType 0) touch the empty view and paging state; a failed
			// delete shows the toast and nothing else.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(MyDynamic.this, getResources()
						.getString(R.string.toast_data_error), 1900);
				if (runType == 0) {
					setEmpt();
					loadingFailed();
				}

			} else {
				Log.e("log", result.toString());
				OneResult oneresult = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj = parser.parse(result.toString())
						.getAsJsonObject();
				oneresult = gson.fromJson(obj, OneResult.class);
				// Code 0 shows the server's message, 1 is success, and any other code on a list
				// request shows the empty text.
				if (oneresult.getResult() == 0) {
					if (runType == 0) {
						setEmpt();
						loadingFailed();
					}
					ToastCustom.showToast(MyDynamic.this,
							oneresult.getContent(), 1900);
					DialogUtils.DismissProgressDialog();

				} else if (oneresult.getResult() == 1) {

					if (runType == 0) {
						updateVideoLiveList(obj);
						DialogUtils.DismissProgressDialog();
					} else if (runType == 1) {
						DialogUtils.DismissProgressDialog();
						// The dialog is closed and opened again so that one stays up during the
						// reload; the reload's own runType 0 answer closes it.
						DialogUtils.startProgressDialog(MyDynamic.this);
						firstLoading();

					}

				} else {
					if (runType == 0) {
						tv_video_empty.setText("还有没有动态~");
						setEmpt();
						loadingFailed();
					}

				}
			}

		}

		public void onCancelled(int runType) {
		}

		// 运行参数 0.动态列表 1.删除
		public Object doInBackground(Object arg, int runType) {
			String result = null;
			if (runType == 0) {
				Map<String, String> params = new HashMap<String, String>();
				// The user id defaults to an empty string here but to "-1" for the delete request.
				params.put("uid",
						SharedPreferencesUtil.getPrefString(
								"com.sn.video.common.UserInfo.id", ""));
				params.put("page", pageNum + "");
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/PhoneDongTai", params, "UTF-8");
				Log.e("result", result);
			} else if (runType == 1) {// 删除动态
				Map<String, String> params = new HashMap<String, String>();
				params.put("mid", String.valueOf(arg));
				params.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", "-1"));
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/DelPhoneDongTai", params, "UTF-8");
				Log.e("删除动态", "删除动态_" + result);
			}
			return result;
		}
	};

	private void setEmpt() {
		// The top-right button is hidden only when no rows are listed, so after a failed next page
		// it stays visible; the text is made clickable so onClick can retry.
		if (list.size() == 0) {
			hideTopRightButton();
		}
		tv_video_empty.setVisibility(View.VISIBLE);
		tv_video_empty.setClickable(true);
		tv_video_empty.setText(getResources().getString(R.string.no_data_text));

	}

	/**
	 * 加载下一页
	 */
	private void loadingNext() {
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		pageNum++;
		exeRequest(0, null, interact);
	}

	/**
	 * A list request that failed: paging works again, and a next page goes back to Idle and to the
	 * last page shown, so the next scroll to the bottom asks for it again.
	 */
	private void loadingFailed() {
		isRefreash = false;
		if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			pageNum--;
		}
	}

	/**
	 * 重新加载 将页数设置为1
	 */
	private void firstLoading() {
		isRefreash = true;
		// With the footer set to Idle, a failed first page does not make loadingFailed lower
		// pageNum, so it stays at 1.
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		exeRequest(0, null, interact);
	}

	/**
	 * 初始化刷新
	 */
	private void initRefresh() {
		mPtrFrame.setPtrHandler(new PtrHandler() {
			/**
			 * 刷新列表的时候 重新加载第一页
			 */
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// refreshComplete runs in both branches, so the header closes without waiting for
				// the answer; a pull made while a request is running loads nothing.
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
		lv_dynamic.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!isRefreash
						&& mLoadingFooter.getState() == LoadingFooter.State.Idle) {
					// 这句话是判断是否已经滑到listview的最下边
					if (lastIndex >= totalItemCount && totalItemCount != 0
							&& totalItemCount != list.size()) {
						if (adapter.getCount() > 0) // 判断数据是否为空
						{
							loadingNext();
						}
					}
				} else {
					// A footer that failed on the network goes back to Idle only after it has been
					// scrolled out of view.
					if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet
							&& !mLoadingFooter.getView().isShown()) {//网络异常加载失败后，恢复为空闲状态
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

	

	/**
	 * 更新动态列表
	 * 
	 * @param obj
	 *            json参数
	 */
	private void updateVideoLiveList(JsonObject obj) {
		List<DongTai> listtemp = JsonUtils.fromJson(obj.getAsJsonArray(
						"querry").toString(),
				new TypeToken<List<DongTai>>() {
				});
		// Page 1 replaces the contents; later pages are appended.
		if (pageNum == 1) {
			list.clear();
		}
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// An empty page after rows are already shown sets the footer to TheEnd, which the scroll
		// listener does not treat as Idle, so paging stops until firstLoading resets the footer.
		// An empty first page takes the else branch and ends in the empty text below.
		if (listtemp.size() == 0 && list.size() != 0 ) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			ToastCustom.showToast(this, "没有更多数据", 1900);
		} else {
			list.addAll(listtemp);
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			adapter.notifyDataSetChanged();
		}
		if (list.size() == 0) {

			hideTopRightButton();
			tv_video_empty.setVisibility(View.VISIBLE);
			tv_video_empty.setClickable(false);
			tv_video_empty.setText("您还没有动态~");

		} else {
			// Whenever rows exist, the top-right button comes back with its unchecked icon.
			setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
			tv_video_empty.setVisibility(View.GONE);
		}
		// Cleared last, so refresh and paging can start again only after the list and footer are
		// updated.
		isRefreash = false;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video_empty:
			DialogUtils.startProgressDialog(this);
			// Retries with whatever pageNum holds at this point, without resetting it.
			tv_video_empty.setVisibility(View.GONE);
			exeRequest(0, null, interact);
			break;

		default:
			break;
		}

	}
}
