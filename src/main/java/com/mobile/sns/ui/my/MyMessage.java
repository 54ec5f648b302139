/*
 * Shows the signed-in user's messages in a list that loads in pages, with pull-down refresh and
 * more pages loaded on scroll. The user can also delete a message or answer a request with agree
 * or disagree. Each action calls exeRequest with an event ID and the shared interact:
 * doInBackground posts to the endpoint for that ID, and onPostExecute parses the reply. A list
 * reply is merged into the list by updateVideoLiveList. pageNum and isRefreash are shared by the
 * scroll and pull handlers and by the callbacks; isRefreash stops a second list load while one is
 * pending.
 */
package com.mobile.sns.ui.my;

import android.os.Handler;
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
import com.mobile.sns.adapter.MyMessageAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.MessageJavaBean;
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

public class MyMessage extends BaseActivity implements View.OnClickListener {
	private ListView lv_message;
	private TextView tv_video_empty;
	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	private List<MessageJavaBean> list;
	/**
	 * Selection mode toggled by the top-right button and copied into the adapter with setIsCheck.
	 */
	private boolean ischeck = false;
	private MyMessageAdapter adapter;
	/**
	 * One-based page number sent as "page". It is raised before a next-page request and lowered
	 * again if that page fails.
	 */
	private int pageNum = 1;
	/**
	 * True from the start of a list load until its reply, or a missing network, ends it.
	 */
	private boolean isRefreash = false;

	@Override
	public void init() {
		setTitleString("消息");
	}

	public void initView() {
		lv_message = generateFindViewById(R.id.lv_message);
		tv_video_empty = generateFindViewById(R.id.tv_video_empty);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		lv_message.addFooterView(mLoadingFooter.getView());
		// The footer starts as Loading, and firstLoading sets it to Idle.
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

		list = new ArrayList<MessageJavaBean>();
		adapter = new MyMessageAdapter(list, this, new MyMessageAdapter.MyMessageInterface() {

			@Override
			public void setDisagree(int position) {
				DialogUtils.startProgressDialog(MyMessage.this);
				// Event 3 posts status "2" for the item at position, to the same endpoint that
				// setAgree uses with status "1".
				exeRequest(3, position, interact);
			}

			@Override
			public void setAgree(int position) {
				DialogUtils.startProgressDialog(MyMessage.this);
				exeRequest(2, position, interact);
			}

			@Override
			public void delete(String id) {
				DialogUtils.startProgressDialog(MyMessage.this);
				// Event 1 posts the message id to the delete endpoint. Like events 2 and 3, a
				// success reloads page one.
				exeRequest(1, id, interact);
			}
		});
		lv_message.setAdapter(adapter);
		// onPostExecute dismisses this dialog once the reply arrives.
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}

	@Override
	public void initListener() {
		initRefresh();
		tv_video_empty.setOnClickListener(this);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_message;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// The icon changes only when the list has items, because isShowEmptyTip hides the button
		// on an empty list.
		if (ischeck) {
			if (list.size() != 0) {
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon);
			}
			adapter.setIsCheck(false);
			ischeck = false;
		} else {
			if (list.size() != 0) {
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon_pressed);
			}
			adapter.setIsCheck(true);
			ischeck = true;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video_empty:
			DialogUtils.startProgressDialog(this);
			tv_video_empty.setVisibility(View.INVISIBLE);
			// Tapping the empty tip hides it and reloads page one after 500 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					firstLoading();
				}
			}, 500);
			break;
		default:
			break;
		}
	}

	protected void isShowEmptyTip() {
		if (list.size() == 0) {
			hideTopRightButton();
		}
		tv_video_empty.setVisibility(adapter.getCount() > 0 ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * 加载下一页数据
	 */
	private void loadingNext() {
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// pageNum is raised before the delayed request because doInBackground reads it when the
		// request is sent.
		pageNum++;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				exeRequest(0, null, interact);
			}
		}, 500);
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
		// Page one is left as it is. For example, if page 3 fails, pageNum goes back to 2 and the
		// footer goes back to Idle.
		if (pageNum > 1) {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			pageNum--;
		}
	}

	/**
	 * 加载第一页数据
	 */
	private void firstLoading() {
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		Log.e("firstLoading", "firstLoadings");
		// Unlike loadingNext, the first page is requested at once, with no delay.
		exeRequest(0, null, interact);
		// Without a network nothing is sent, so no answer will end this load: it ends here.
		if (!hasInternet()) {
			isRefreash = false;
		}
	}

	/**
	 * 初始化下拉刷新机制
	 */
	private void initRefresh() {
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// If a load is already pending, the pull only closes the header. Either way
				// refreshComplete runs at once and does not wait for the reply.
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
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame, content, header);
			}
		});
		lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!isRefreash
						&& mLoadingFooter.getState() == LoadingFooter.State.Idle) {
					Log.e("isRefreash", "lastIndex" + lastIndex
							+ ";totalItemCount" + totalItemCount + ";adapter"
							+ adapter.getCount());
					// lastIndex counts the rows shown so far, footer included. For example, with
					// first visible 3, 5 visible and 8 in total, 8 >= 8 loads the next page. A
					// footer set to TheEnd is not Idle, so no more pages load until a refresh.
					if (lastIndex >= totalItemCount && totalItemCount != 0
							&& adapter.getCount() > 0) {
						loadingNext();
					}
				} else if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet
						&& mLoadingFooter.getView().isShown() == false) {
					mLoadingFooter.setState(LoadingFooter.State.Idle);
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
	 * 更新消息列表
	 */
	private void updateVideoLiveList(JsonObject obj) {
		// The page's items come from the "querry" array of the reply.
		List<MessageJavaBean> listtemp = JsonUtils.fromJson(obj
				.getAsJsonArray("querry").toString(),
				new TypeToken<List<MessageJavaBean>>() {
				});
		// Page one replaces the list; any later page is appended to it.
		if (pageNum == 1) {
			list.clear();
		}
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// An empty page while items are already shown marks the end and leaves the list as it is.
		// An empty first page goes to the else branch, which hides the top-right button.
		if (listtemp.size() == 0 && list.size() != 0) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			ToastCustom.showToast(this, "没有更多数据", 1900);
		} else {
			list.addAll(listtemp);
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			if (list.size() == 0) {
				hideTopRightButton();
			} else {
				if (pageNum == 1) {
					setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
				}
				if (adapter.getIsCheck()) {
					setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Cleared once a list response is applied, as onPostExecute also does for a failed one,
		// which lets the pull-down and scroll handlers start another load.
		isRefreash = false;
		isShowEmptyTip();
	}

	Interactive interact = new Interactive() {

		@Override
		public void onPreExecute(int eventID) {
		}

		@Override
		public Object doInBackground(Object inParam, int eventId) {
			String result = null;
			if (eventId == 0) {
				Map<String, String> params = new HashMap<String, String>();
				// The user id is read from shared preferences, with "1" as the default.
				params.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", "1"));
				params.put("page", pageNum + "");
				// Each page asks for 7 messages.
				params.put("count", "7");
				result = RequestDataManager.PostData("SNSAPI/mtagMsg.php",
						params, "UTF-8");
				Log.e("result", result);
			} else if (eventId == 1) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", String.valueOf(inParam));
				result = RequestDataManager.PostData(
						"SNSAPI/mtagDelMsg.php", params, "UTF-8");
				Log.e("result", result);
			} else if (eventId == 2) {
				// inParam is the adapter position, and it is read from list when the request is
				// sent.
				int position = Integer.valueOf(inParam.toString());
				Map<String, String> params = new HashMap<String, String>();
				params.put("tagid", list.get(position).tagid);
				params.put("uid", list.get(position).uid);
				params.put("status", "1");
				result = RequestDataManager.PostData(
						"SNSAPI/shenhejiaqun.php", params, "UTF-8");
				Log.e("result", result);
			} else if (eventId == 3) {
				int position = Integer.valueOf(inParam.toString());
				Map<String, String> params = new HashMap<String, String>();
				params.put("tagid", list.get(position).tagid);
				params.put("uid", list.get(position).uid);
				params.put("status", "2");
				result = RequestDataManager.PostData(
						"SNSAPI/shenhejiaqun.php", params, "UTF-8");
				Log.e("result", result);
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int eventID) {
			if (eventID == 0) {
				// Any list reply ends the load, whether it succeeded or failed.
				isRefreash = false;
			}
			tv_video_empty.setText("未获取到我的消息~\n 触摸刷新");
			// A missing result shows an error toast and, if nothing is listed, the empty tip. A
			// failed list page also rolls pageNum back.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(
						MyMessage.this,
						MyMessage.this.getResources().getString(
								R.string.toast_data_error), 1900);
				if (list.size() == 0) {
					tv_video_empty.setVisibility(View.VISIBLE);
				}
				if (eventID == 0) {
					loadingFailed();
				}
			} else {
				Log.e("log", result.toString());
				OneResult oneResult = new OneResult();
				Gson gson = new Gson();
				JsonParser jp = new JsonParser();
				JsonObject je;
				try {
					je = jp.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, eventID);
					return;
				}
				oneResult = gson.fromJson(je, OneResult.class);
				// A result of 0 is an error, and the server's content is shown as a toast. A
				// result of 1 is a success.
				if (oneResult.getResult() == 0) {
					ToastCustom.showToast(MyMessage.this,
							oneResult.getContent(), 1900);
					if (list.size() == 0) {
						tv_video_empty.setVisibility(View.VISIBLE);
					}
					if (eventID == 0) {
						loadingFailed();
					}
					DialogUtils.DismissProgressDialog();
				} else if (oneResult.getResult() == 1) {
					if (eventID == 0) {
						tv_video_empty.setText("还没有消息～");
						updateVideoLiveList(je);
					}else{
						// After a successful delete or review, page one is reloaded so the list
						// matches the server.
						firstLoading();
						ToastCustom.showToast(MyMessage.this,
								oneResult.getContent(), 1900);
					}
					DialogUtils.DismissProgressDialog();
				}
			}
		}

		@Override
		public void onCancelled(int eventID) {
		}
	};
}
