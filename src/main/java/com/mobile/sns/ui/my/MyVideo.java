/*
 * Shows the signed-in user's videos as a paged list with pull-to-refresh, scroll-to-bottom paging,
 * delete and praise actions. Each server call goes through exeRequest with a task ID: 0 loads a
 * page, 1 deletes, 2 and 3 add or cancel a praise, and 4 refreshes the counts of the shown rows.
 * The anonymous Interactive builds the POST for that ID in doInBackground and applies the reply in
 * onPostExecute. The list, pageNum, isRefreash, posotion and deletePosition are shared between the
 * UI callbacks and those handlers, so a row index must be stored before the matching request is
 * started.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyVideoListAdapter;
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
 * The header's right button toggles a check mode and the edit image toggles an edit mode; both
 * flags are pushed into the adapter and the list is redrawn.
 */
public class MyVideo extends BaseActivity implements View.OnClickListener
{
	private ImageView iv_edit_video;
	private ListView lv_my_video_list;
	private ImageView tv_video_empty;
	private MyVideoListAdapter adapter;
	private List<MyVideoList> list;
	/**
	 * Row index of the video whose delete is pending; doInBackground reads that row's id for task
	 * 1.
	 */
	private int deletePosition;
	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	/**
	 * Check mode toggled by the top right button and passed to the adapter through setIsCheck.
	 */
	private boolean ischeck = false;
	/**
	 * Edit mode toggled by the edit image and passed to the adapter through setIsEdit.
	 */
	private boolean isedit = false;
	/**
	 * One-based page number sent as the page parameter of task 0; at 1, updateVideoLiveList
	 * rebuilds the list from scratch.
	 */
	private int pageNum = 1;
	/**
	 * Set by firstLoading and loadingNext and cleared when any reply arrives, so the pull handler
	 * and the scroll listener do not start a second page load while one is pending.
	 */
	private boolean isRefreash = false;//是否正在刷新
	@Override
	public void init()
	{
		setTitleString("我的视频");
	}

	@Override
	public void initView()
	{
		iv_edit_video = generateFindViewById(R.id.iv_edit_video);
		lv_my_video_list = generateFindViewById(R.id.lv_my_video_list);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(MyVideo.this);
		lv_my_video_list.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		tv_video_empty = generateFindViewById(R.id.tv_video_empty);
	}

	@Override
	public void InitData()
	{
		//设置更新时间的key,只要key相同就认为是同一组数据
		mPtrFrame.setLastUpdateTimeRelateObject(MyVideo.this);
		mPtrFrame.setResistance(1.7f); // 阻力
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// Dismissed by onPostExecute once the first page reply arrives.
		DialogUtils.startProgressDialog(MyVideo.this);
		list = new ArrayList<MyVideoList>();
		
		adapter = new MyVideoListAdapter(list, this, new MyVideoListAdapter.MyVideoListInterface()
		{
			@Override
			public void delete(int position)
			{
				// Both fields take the row index: deletePosition picks the id sent in task 1, and
				// posotion picks the row removed when the server confirms.
				posotion = position;
				deletePosition = position;
				DialogUtils.startProgressDialog(MyVideo.this);
				exeRequest(1, list.get(position).id, interact);
			}

			@Override
			public void praise(int id)
			{
				// The value is used as a row index into list; posotion carries it to the request
				// and to the reply handling of tasks 2 and 3.
				posotion = id;
				String isPraise = list.get(id).ispraise;//本地记录的是否对当前item点过赞  0为没有，1为已经点赞过
				DialogUtils.startProgressDialog(MyVideo.this);
				// "0" adds a praise and "1" cancels it; any other value, including null, is
				// treated as not yet praised.
				if("0".equals(isPraise)){
					exeRequest(2, null, interact);//添加赞
				}else if("1".equals(isPraise)){
					exeRequest(3, null, interact);//取消赞
				}else{
					exeRequest(2, null, interact);//添加赞
				}
				
			}
		});
		lv_my_video_list.setAdapter(adapter);

		// Loads page 1 at once; the scroll and pull listeners only trigger further loads after
		// isRefreash is cleared.
		firstLoading();
	}

	@Override
	public void initListener()
	{
		initRefresh();
		tv_video_empty.setOnClickListener(this);
		iv_edit_video.setOnClickListener(this);
	}

	@Override
	protected int getCurrentLayoutID()
	{
		return R.layout.activity_my_video;
	}

	@Override
	protected void LeftTopButtonClick()
	{
		finish();

	}

	@Override
	protected void RightTopButtonClick()
	{
		// Leaving check mode shows the edit image again, and entering it hides the image; the
		// button icon only changes when there are rows.
		if (ischeck)
		{
			if (list.size() != 0)
			{
				iv_edit_video.setVisibility(View.VISIBLE);
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon);
			}
			adapter.setIsCheck(false);
			ischeck = false;
		} else
		{
			if (list.size() != 0)
			{
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon_pressed);
			}
			iv_edit_video.setVisibility(View.INVISIBLE);
			adapter.setIsCheck(true);
			ischeck = true;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBackKeyDown()
	{
		finish();
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			// Retries a load of the current pageNum after 500 ms and hides the image meanwhile;
			// the reply handling shows it again when nothing was loaded.
			case R.id.tv_video_empty:
				DialogUtils.startProgressDialog(MyVideo.this);
				tv_video_empty.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						exeRequest(0, null, interact);
					}
				}, 500);
				break;
			case R.id.iv_edit_video:
				// In edit mode the header button is hidden; leaving edit mode restores its
				// unpressed icon.
				if (isedit)
				{//编辑状态
					iv_edit_video.setImageResource(R.drawable.endleft_icon);
					setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
					adapter.setIsEdit(false);
					isedit = false;
				} else
				{//完成状态
					iv_edit_video.setImageResource(R.drawable.video_edit);
					hideTopRightButton();
					adapter.setIsEdit(true);
					isedit = true;
				}
				adapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * 判断当前的集合是否为空，来决定是否显示提示添加视频的图片
	 */
	protected void isShowEmptyTip()
	{
		// An empty list also hides the header button and removes the edit image from the layout;
		// the empty image follows the adapter count, so a non-empty adapter hides it.
		if (list.size() == 0)
		{
			hideTopRightButton();
			iv_edit_video.setVisibility(View.GONE);
		}
		tv_video_empty.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 加载下一页数据
	 */
	private void loadingNext() {
		// pageNum is advanced before the request so doInBackground sends the next page, and
		// loadingFailed undoes this if that page fails. For example, with 14 rows shown pageNum
		// goes from 2 to 3.
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		pageNum++;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				exeRequest(0, null, interact);
			}
		}, 500);
	}
	
	/**
	 * A page that failed to load: a next page goes back to Idle and to the last page shown, so the
	 * next scroll to the bottom asks for it again.
	 */
	private void loadingFailed() {
		// After firstLoading the footer is already Idle, so a failed first page keeps pageNum at
		// 1. After loadingNext the footer is Loading, so a failed page 3 drops pageNum back to 2.
		if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			pageNum--;
		}
	}
	
	/**
	 * 加载第一页
	 */
	private void firstLoading() {
		// Resets to page 1 with an Idle footer; updateVideoLiveList then clears the list before
		// adding the reply, so a pull refresh replaces rows rather than appending them.
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		Log.e("firstLoading", "firstLoadings");
		exeRequest(0, null, interact);
	}
	
	/**
	 * 初始化刷新参数
	 */
	private void initRefresh() {
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// While a load is pending, the pull gesture only closes the header instead of
				// starting another page load.
				if (!isRefreash)
				{
					firstLoading();
				} else
				{
					mPtrFrame.refreshComplete();
				}
			}
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		lv_my_video_list.setOnScrollListener(new AbsListView.OnScrollListener()
				{
					// Updated on every scroll; lastIndex is one past the last visible position,
					// and totalItemCount includes the footer row.
					int lastIndex = 0;
					int totalItemCount = 0;
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState)
					{
						if(!isRefreash && mLoadingFooter.getState()==LoadingFooter.State.Idle)
						{
							Log.e("isRefreash", "lastIndex" + lastIndex + ";totalItemCount" + totalItemCount + ";adapter" + adapter.getCount());
							// Paging starts only when the scroll state changes with the last row
							// visible. For example, 7 rows plus the footer give totalItemCount 8;
							// with firstVisibleItem 3 and 5 visible rows, lastIndex is 8, so
							// loadingNext runs. The zero and adapter count checks stop paging from
							// an empty list.
							if (lastIndex >= totalItemCount) 
							{
								if (totalItemCount != 0)
								{
									if(adapter.getCount() > 0)
									{
										loadingNext();
									}
								}
							}
						}else {

							// A footer left in the InvalidateNet state goes back to Idle once it
							// is scrolled out of view, which lets the next scroll to the bottom
							// page again.
							if(mLoadingFooter.getState()==LoadingFooter.State.InvalidateNet)
							{
								if(!mLoadingFooter.getView().isShown()){
									mLoadingFooter.setState(LoadingFooter.State.Idle);
								}
							}
						}
					}
		
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						lastIndex = firstVisibleItem + visibleItemCount;
						this.totalItemCount = totalItemCount;		
					}
				});
	}
	
	@SuppressWarnings("unchecked") 
	private void updateVideoLiveList(JsonObject obj) {
		List<MyVideoList> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(), new TypeToken<List<MyVideoList>>(){});
		// Page 1 replaces the list; later pages append to it.
		if (pageNum == 1) {
			list.clear();
		}
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// An empty page after rows are already shown marks the end: the footer leaves Idle, so the
		// scroll listener stops calling loadingNext. An empty first page falls to the else branch,
		// which hides the header button and the edit image.
		if(listtemp.size()==0 && list.size()!=0)
		{
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			ToastCustom.showToast(this, "没有更多数据", 1900);
		} else
		{
			list.addAll(listtemp);
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			if (list.size() == 0)
			{
				hideTopRightButton();
				iv_edit_video.setVisibility(View.GONE);
			} else {
				if (pageNum == 1)
				{
					setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
				}
				if (adapter.getIsCheck() == true) {
					setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
				}
				
				adapter.getIsEdit();
			}
			adapter.notifyDataSetChanged();
		}
		// Cleared only after the list is updated, so paging can resume.
		isRefreash = false;
		//判断是否显示空标示
		isShowEmptyTip();
	}
	
	/**
	 * Joins the ids of all shown rows with commas for task 4. Ids 12, 15 and 20 give "12,15,20",
	 * and an empty list gives an empty string.
	 */
	private String getStrList()
	{
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<list.size();i++)
		{
			if(Tool.isEmpty(sb.toString()))
			{
				sb.append(list.get(i).id);
				
			} else{
				sb.append("," + list.get(i).id);
			}
		}
		
		return sb.toString();
	}
	
	@Override
	protected  void onActivityResult(int arg0, int arg1, Intent arg2) 
	{
		super.onActivityResult(arg0,arg1,arg2);
		// Whatever the request and result codes, returning to this screen asks the server for the
		// current counts of the shown rows.
		exeRequest(4, null, interact);
	}
	
	/**
	 * Row index shared by delete and praise: set before the request, then read by doInBackground
	 * for tasks 2 and 3 and by onPostExecute for tasks 1 to 3.
	 */
	private int posotion;
	Interactive interact = new Interactive() {
		public void onPreExecute(int TaskID) {

		}

		public void onPostExecute(Object result, int TaskID) {
			// Cleared for every task, not only page loads, and the pull header is closed in either
			// case.
			isRefreash = false;
			mPtrFrame.refreshComplete();
			// A missing reply shows an error toast, and for task 0 the page number is rolled back.
			if (Tool.isEmpty(result))
			{
				
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(MyVideo.this,getResources().getString(R.string.toast_data_error), 1900);
				if (list.size() == 0)
				{
					tv_video_empty.setVisibility(View.VISIBLE);
				}
				if (TaskID == 0)
				{
					loadingFailed();
				}
			} else {
				Log.e("log", result.toString());
				OneResult res = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj = parser.parse(result.toString()).getAsJsonObject();
				res = gson.fromJson(obj, OneResult.class);
				// Result 0 is a refusal shown with its content text; result 1 is success and is
				// applied per task.
				if (res.getResult() == 0)
				{
					ToastCustom.showToast(MyVideo.this,res.getContent(), 1900);
					if (list.size() == 0)
					{
						tv_video_empty.setVisibility(View.VISIBLE);
					}
					if (TaskID == 0)
					{
						loadingFailed();
					}
					DialogUtils.DismissProgressDialog();
				} else if (res.getResult() == 1)
				{
					if(TaskID == 0){
						updateVideoLiveList(obj);
					} else if(TaskID == 1){
						// Removes the row at the index stored when delete was tapped.
						list.remove(posotion);
						adapter.notifyDataSetChanged();
					}else{
						if(TaskID == 4){
							//这里开始修改列表的值
							List<VideoRefreshJavaBean> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(), new TypeToken<List<VideoRefreshJavaBean>>(){});
							// Copies the comment count, praise flag and praise count onto each
							// shown row with a matching id; refreshed entries that match no row
							// are ignored.
							for (int i=0;i<listtemp.size();i++)
							{
								for (int j=0;j<list.size();j++)
								{
									if (listtemp.get(i).id.equals(list.get(j).id))
									{
										list.get(j).commentnums = listtemp.get(i).commentnums;
										list.get(j).ispraise = listtemp.get(i).ispraise;
										list.get(j).praisenums = listtemp.get(i).praisenums;
									}
									
								}
							}
						}
						else{
							if(TaskID == 2){
								// The local praise flag is flipped first, so the row shows the new
								// state even when the reply carries no count.
								list.get(posotion).ispraise = "1";
							}else if(TaskID == 3){
								list.get(posotion).ispraise = "0";
							}
							//{"msg":"操作成功","count":9,"atype":"1","mid":1281}
							try {
								JSONObject querry = null;
								if(Tool.isEmpty(res.getQuerry().toString())){
									adapter.notifyDataSetChanged();
									return;
								}

								querry = new JSONObject(res.getQuerry().toString());
								// The count is applied only if the reply's mid matches the row's
								// id, and it is stored as a string, so a count of 10 becomes "10".
								if(list.get(posotion).id.equals(querry.getString("mid"))){
									list.get(posotion).praisenums = querry.getInt("count") + "";
								}
								
							} catch (JSONException e) {
								
								// A malformed querry is only logged; the flag change above stays
								// and the count is left unchanged.
								e.printStackTrace();
							}
							
						}
						adapter.notifyDataSetChanged();
						DialogUtils.DismissProgressDialog();
					}
					DialogUtils.DismissProgressDialog();
				}
			}
		}

		public void onCancelled(int TaskID) {

		}

		// Runs the POST that matches requestId and returns the raw reply text, or null for any
		// other ID.
		public Object doInBackground(Object param, int requestId) 
		{
			String result = null;
			if(requestId == 0)
			{
				Map<String, String> params = new HashMap<String, String>();
				// The listing falls back to user id "1" when none is stored, while the other
				// requests fall back to an empty string; pages hold 7 rows.
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "1"));
				params.put("page", pageNum+"");
				params.put("count", "7");
				result = RequestDataManager.PostMedia("APPInterface/Api/UserVideo", params,"UTF-8");
				Log.e("result", result);
			}else if(requestId ==1){
				Map<String, String> params = new HashMap<String, String>();
				// Takes the id from the row at deletePosition rather than from the param passed to
				// exeRequest.
				params.put("mid", list.get(deletePosition).id);
				result = RequestDataManager.PostMedia("APPInterface/Api/DelMyVideo", params,"UTF-8");
				Log.e("result", result);
			}else if(requestId ==2){
				Map<String, String> params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("videoid", list.get(posotion).id);
				params.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/AddPraise", params, "UTF-8");
			}else if(requestId ==3){
				Map<String, String> params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("videoid", list.get(posotion).id);
				params.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/CancelPraise", params, "UTF-8");
				Log.e("hl", "取消赞_" + result);
			}else if(requestId ==4){
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Sends every shown id at once so a single reply can update all their counts.
				params.put("id", getStrList());
				result = RequestDataManager.PostMedia("APPInterface/Api/AjaxVideoUser", params, "UTF-8");
				Log.e("hl", "变化的列表_" + result);
			}
			return result;
		}
		
	};

}
