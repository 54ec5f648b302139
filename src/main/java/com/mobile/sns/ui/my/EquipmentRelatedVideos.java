/*
 * Shows the videos linked to one piece of equipment, whose id comes in as the "id" intent extra.
 * The list is paged and has pull-to-refresh, a load-more footer and a like toggle on each row.
 * Every network call goes through exeRequest with an action id, and the shared interact callback
 * dispatches on it: 0 fetches a page of seven, 2 and 3 add or cancel a like for the row in
 * posotion, and 4 re-reads counts for the loaded rows. isRefreash, pageNum and the footer state
 * together hold back pull-to-refresh and load-more while a list request is out, and decide which
 * page is asked for next.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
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
import com.mobile.sns.adapter.EquipmentRelatedAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.MyVideoList;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 器材相关视频列表
 */
public class EquipmentRelatedVideos extends BaseActivity implements View.OnClickListener {

	private ListView lv_my_video_list;
	private List<MyVideoList> list;
	private EquipmentRelatedAdapter adapter;
	/**
	 * Row position of the last tapped like button; actions 2 and 3 and their replies read the
	 * video from it.
	 */
	private int posotion;
	private TextView tv_video_empty;
	/**
	 * Page number sent with action 0, starting at 1; firstLoading resets it, loadingNext raises it
	 * and loadingFailed lowers it again.
	 */
	private int pageNum = 1;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * True from the start of a list request in firstLoading or loadingNext until its reply is
	 * handled; while true, pull-to-refresh closes at once and scrolling does not load more.
	 */
	private boolean isRefreash = false;
	private LoadingFooter mLoadingFooter;
	private String equipmentid;
	
	@Override
	public void init() {
		setTitleString("相关视频");
	}

	@Override
	public void initView() {
		lv_my_video_list = generateFindViewById(R.id.lv_my_video_list);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		// 刷新
		mLoadingFooter = new LoadingFooter(EquipmentRelatedVideos.this);
		// The footer is added before InitData calls setAdapter, an order that ListView requires on
		// older platform versions.
		lv_my_video_list.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		tv_video_empty = generateFindViewById(R.id.tv_video_empty);
	}

	@Override
	public void InitData() {
		equipmentid = getIntent().getStringExtra("id");
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// Dismissed in onPostExecute once the first list reply, good or bad, comes back.
		DialogUtils.startProgressDialog(this);// 显示Dialog

		list = new ArrayList<MyVideoList>();
		adapter = new EquipmentRelatedAdapter(list, this, new EquipmentRelatedAdapter.EquipmentRelated() {
			
			@Override
			public void praise(int id) {
				posotion = id;
				// id is the row position, kept in posotion for the background request; a like
				// state of "1" cancels the like, and "0" or any other value adds one.
				String isPraise = list.get(id).ispraise;
				DialogUtils.startProgressDialog(EquipmentRelatedVideos.this);// 显示Dialog
				if("0".equals(isPraise)){//去点赞
					exeRequest(2, null, interact);
				}else if("1".equals(isPraise)){//取消点赞
					exeRequest(3, null, interact);
				}else{//去点赞
					exeRequest(2, null, interact);
				}
			}
		});
		lv_my_video_list.setAdapter(adapter);
		firstLoading();
	}

	@Override
	public void initListener() {
		initRefresh();
		tv_video_empty.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_video_empty:// 没有数据的时候点击刷新
			DialogUtils.startProgressDialog(EquipmentRelatedVideos.this);// 显示Dialog
			tv_video_empty.setVisibility(View.INVISIBLE);
			// The tip stays hidden until the reply; after half a second the list is asked for
			// again with the current pageNum, which is not reset to 1.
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
	protected int getCurrentLayoutID() {
		return R.layout.activity_equipment_related;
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

	public static void main(String[] args) {
	}

	/**
	 * Also runs after every list reply; when the adapter is empty the tip text set in
	 * onPostExecute is replaced by the no-related-videos message.
	 */
	protected void isShowEmptyTip() {
		if (adapter.getCount() == 0){
			hideTopRightButton();
			tv_video_empty.setText("没有该器材的相关视频~\n 触摸刷新");
		}
		tv_video_empty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	private void loadingNext() {
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// Raised before the delayed request because doInBackground reads pageNum when it builds
		// the request; for example, with 14 rows shown it goes from 2 to 3.
		++pageNum;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				exeRequest(0, null, interact);
			}
		}, 500);
	}

	/**
	 * A list page that failed: pull-to-refresh and load-more work again, and a next page goes back
	 * to Idle and to the last page shown, so the next scroll to the bottom asks for it again.
	 */
	private void loadingFailed() {
		isRefreash = false;
		if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			--pageNum;
		}
	}

	private void firstLoading() {
		isRefreash = true;
		// The footer is set to Idle so that a failed first page leaves pageNum at 1 instead of
		// dropping it to 0.
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		Log.e("firstLoading", "firstLoadings");
		exeRequest(0, null, interact);
	}

	private void initRefresh() {
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!isRefreash) {
					firstLoading();
					// The header closes right away and does not wait for the reply; the new data
					// arrives later through onPostExecute.
					mPtrFrame.refreshComplete();
				} else {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		lv_my_video_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView v, int scrollState) {
				if (!isRefreash && (mLoadingFooter.getState() == LoadingFooter.State.Idle)) {
					Log.e("isRefreash", "lastIndex" + lastIndex + ";totalItemCount" + totalItemCount + ";adapter" + adapter.getCount());
					// totalItemCount includes the footer row, so lastIndex reaching it means the
					// footer is on screen; for example, 7 rows plus the footer give 8, and with
					// first visible 3 and 5 visible, 8 >= 8 loads the next page.
					if (lastIndex >= totalItemCount && (totalItemCount != 0) && (adapter.getCount() > 0))
						loadingNext();
				} else {
					// A footer left in InvalidateNet goes back to Idle once it has scrolled out of
					// view, so a later scroll to the bottom can load again.
					if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet) {
						if (!mLoadingFooter.getView().isShown()) {
							mLoadingFooter.setState(LoadingFooter.State.Idle);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	}

	/**
	 * Joins the ids of all loaded videos with commas, for example "5,9,12", to send with action 4;
	 * an empty list gives an empty string.
	 */
	private String getStrList() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (Tool.isEmpty(sb.toString())) {
				sb.append(list.get(i).id);
			} else {
				sb.append("," + list.get(i).id);
			}
		}
		return sb.toString();
	}

	private void updateVideoLiveList(JsonObject obj) {
		List<MyVideoList> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(), new TypeToken<List<MyVideoList>>() {
		});
		// A reply for page 1 replaces the list, while later pages append to it.
		if (pageNum == 1) {
			list.clear();
		}
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// An empty page after rows are already shown sets TheEnd, and no further load-more is
		// tried until a pull-to-refresh. An empty first page falls to the else branch and leaves
		// the list empty, so the empty tip shows.
		if (listtemp.size() == 0 && list.size() != 0) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			ToastCustom.showToast(this, "没有更多数据", 1900);
		} else {
			list.addAll(listtemp);
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			adapter.notifyDataSetChanged();
		}
		// Cleared here on a successful list response, and by loadingFailed on a failed one, so
		// pull-to-refresh and load-more stay blocked until the reply.
		isRefreash = false;
		isShowEmptyTip();
	}

	/*************************************
	 * 请求数据&View刷新
	 *************************************/
	Interactive interact = new Interactive() {

		@Override
		public void onPreExecute(int actionId) {

		}

		@Override
		public Object doInBackground(Object params, int actionId) {
			String result = null;
			if (actionId == 0) {// 视频列表
				Map<String, String> param = new HashMap<String, String>();
				param.put("equipmentid", equipmentid);
				param.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				param.put("page",pageNum+"");
				// Page size; the server gets page and count and returns that slice in "querry".
				param.put("count","7");
				result = RequestDataManager.PostMedia("APPInterface/Api/XGVideo", param, "UTF-8");
				Log.e("result", result);
			} else if (actionId == 2) {// 点赞
				Map<String, String> param = new HashMap<String, String>();
				param.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				param.put("videoid", list.get(posotion).id);
				param.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/AddPraise", param, "UTF-8");
			} else if (actionId == 3) {// 取消点赞
				Map<String, String> param = new HashMap<String, String>();
				param.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				param.put("videoid", list.get(posotion).id);
				param.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/CancelPraise", param, "UTF-8");
				Log.e("hl","取消赞_"+result);
			}else if(actionId==4){// 刷新列表
				Map<String, String> param = new HashMap<String, String>();
				param.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				param.put("id", getStrList());
				result = RequestDataManager.PostMedia("APPInterface/Api/AjaxVideoUser", param, "UTF-8");
				Log.e("hl","变化的列表_"+result);
			}
			// Stays null for any other action id, and onPostExecute treats that like a failed
			// request.
			return result;
		}

		@Override
		public void onPostExecute(Object resultData, int actionId) {
			// Set before the reply is checked, so a failure with an empty list shows this text; a
			// successful list reply then replaces it twice over, here and in isShowEmptyTip.
			tv_video_empty.setText("未获取到我的视频信息哦~\n 触摸刷新");
			if (Tool.isEmpty(resultData)) {
				DialogUtils.DismissProgressDialog();// 隐藏Dialog
				ToastCustom.showToast(EquipmentRelatedVideos.this, getResources().getString(R.string.toast_data_error), 1900);
				if (list.size() == 0) {
					tv_video_empty.setVisibility(View.VISIBLE);
				}
				// Only list requests undo the paging state; failed like or refresh requests leave
				// pageNum and isRefreash as they are.
				if (actionId == 0) {
					loadingFailed();
				}
			} else {
				Log.e("log", resultData.toString());
				OneResult result = new OneResult();
				Gson gson = new Gson();
				JsonParser jsonParser = new JsonParser();
				JsonObject object = jsonParser.parse(resultData.toString()).getAsJsonObject();
				result = gson.fromJson(object, OneResult.class);
				// The body is parsed twice: OneResult gives the status and content, and the raw
				// JsonObject is kept so the "querry" array can be read later.
				switch (result.getResult()) {
				case 0:
					ToastCustom.showToast(EquipmentRelatedVideos.this, result.getContent(), 1900);
					if (list.size() == 0) {
						tv_video_empty.setVisibility(View.VISIBLE);
					}
					if (actionId == 0) {
						loadingFailed();
					}
					DialogUtils.DismissProgressDialog();// 隐藏Dialog
					break;
				case 1:// 如果服务器接口调用成功，返回一个对象，判断对象里面的值
					if (actionId == 0) {// 视频列表
						tv_video_empty.setText("还没有自己的视频，快去添加吧～");
						updateVideoLiveList(object);
					} else {
						if(actionId == 4){//更新数据
							// Matches returned rows to loaded rows by id and copies the comment
							// count, like state and like count across; loaded rows with no match
							// keep their values.
							List<VideoRefreshJavaBean> listtemp = JsonUtils.fromJson(object.getAsJsonArray("querry").toString(),new TypeToken<List<VideoRefreshJavaBean>>(){});
							for (int i = 0; i < listtemp.size(); i++) {
								for (int j = 0; j < list.size(); j++) {
									if(listtemp.get(i).id.equals(list.get(j).id)){
										list.get(j).commentnums=listtemp.get(i).commentnums;
										list.get(j).ispraise=listtemp.get(i).ispraise;
										list.get(j).praise=listtemp.get(i).praisenums;
									}
								}
							}
						} else {
							if (actionId == 2) {// 设置已点赞
								// The like flag is flipped locally as soon as the server reports
								// success, whether or not a new count comes back.
								list.get(posotion).ispraise = "1";
							} else if (actionId == 3) {// 设置未点赞
								list.get(posotion).ispraise = "0";
							}
							try {
								// If no count object came back, only the flag changes and the
								// method returns early, with the dialog already dismissed.
								if(Tool.isEmpty(result.getQuerry().toString())){
									adapter.notifyDataSetChanged();
									DialogUtils.DismissProgressDialog();
									return;
								}
								JSONObject jsonObject = new JSONObject(result.getQuerry().toString());
								// The count is applied only when "mid" matches the video still at
								// posotion; a JSONException is logged and the flipped flag is
								// still shown.
								if(list.get(posotion).id.equals(jsonObject.getString("mid"))){
									list.get(posotion).praise = jsonObject.getInt("count")+"";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						adapter.notifyDataSetChanged();
					}
					DialogUtils.DismissProgressDialog();
					break;
				}
			}

		}

		@Override
		public void onCancelled(int actionId) {

		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever the request code, refreshes the counts and like states of the rows
		// already loaded, because another screen may have changed them.
		exeRequest(4, null, interact);
	}
}
