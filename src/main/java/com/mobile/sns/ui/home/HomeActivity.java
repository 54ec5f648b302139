/*
 * Runs the home screen: a pull-to-refresh list of recommended videos under a list header that
 * holds a search entry, one hot group and one hot user. Every server call is started with
 * exeRequest and an integer id; interactive builds the POST for that id in doInBackground and
 * applies the reply for the same id in onPostExecute, so ids 0 to 6 link each trigger to its
 * handler. Fields carry state between these steps: category_id filters the video request, posotion
 * marks the video whose praise is being toggled, and the adapter's data supplies the ids for id 4
 * and receives its updates. The user profile from id 1 is saved to shared preferences and copied
 * into MainActivity's static header views. A pull-down requests videos, hot group and hot user
 * again.
 */
package com.mobile.sns.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.HomeVideoListAdapter;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.HomeTuiJianVideo;
import com.mobile.sns.jsonbean.HotGroupJavaBean;
import com.mobile.sns.jsonbean.HotUser;
import com.mobile.sns.jsonbean.LoginInfo;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.InterestLabel;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.ui.group.GroupDetailActivity;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.AreaData;
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageViewY;
import com.mobile.sns.view.HexagonImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles clicks from views in the activity layout and from views in the inflated list
 * header, so every id in its switch must be registered in initListener or initSearchPage.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 热门用户
	 */
	private CircleImageViewY riv_chengyuan_one1, riv_chengyuan_two2,
			riv_chengyuan_three3, riv_chengyuan_one, riv_user_icon;

	private HomeVideoListAdapter adapter;
	private ArrayList<HomeTuiJianVideo.VideoInfo> list = new ArrayList<HomeTuiJianVideo.VideoInfo>();

	private PtrClassicFrameLayout mPtrFrame;
	private TextView tv_empty;// 显示空布局
	private ListView listVideo;
	private EditText ETsearch;
	private RelativeLayout searchlayout_all;
	private TextView tv_show_allsearch, tv_interest_name;
	private LinearLayout ll_search;
	private String interest_name;
	/**
	 * 分类id
	 */
	private String category_id;
	/**
	 * Set to true when a pull-down starts and back to false when the id 0 reply arrives.
	 */
	private boolean isRefreash = false;
	
	
	/**
	 * Index into adapter.getAllData() of the video whose praise was tapped; it is written by the
	 * praise callback and read again for ids 2 and 3 in both doInBackground and onPostExecute, so
	 * it must still point at that item when the reply comes back.
	 */
	private int posotion;

	/**
	 * Message 0 closes the pull-to-refresh header; the pull-down handler sends it one second after
	 * the refresh starts, so the header closes even if the video reply is still pending.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (mPtrFrame != null) {
					mPtrFrame.refreshComplete();
				}
			}
		}
	};

	@Override
	public void init() {
		setTopLeftButtonBackGround(R.drawable.menu_icon);
		setTitleString("V播社区");
		setTopRightButtonBackGround(R.drawable.more_icon);
		// The dialog only informs the user; the hot group and hot user requests below are still
		// sent without a network.
		if (!NetworkTools.isNetworkAvailable(HomeActivity.this)) {
			DialogUtils.setNetworkDialog(HomeActivity.this);
		}

		// 获取热门群组、热门用户
		exeRequest(5, null, interactive);
		exeRequest(6, null, interactive);

	}

	private void initSearchPage(View view) {
		ETsearch = view.findViewById(R.id.ETsearch);
		// TYPE_NULL keeps the soft keyboard from opening, so a tap only triggers the click
		// handler, which opens the search screen instead of editing here.
		ETsearch.setInputType(InputType.TYPE_NULL);
		ETsearch.setOnClickListener(this);
		LinearLayout layout_search = view
				.findViewById(R.id.searchlayout);
		layout_search.setOnClickListener(this);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_home;
	}

	@Override
	protected void LeftTopButtonClick() {
		Intent intent = new Intent();
		// Only sends the broadcast with this action; whatever opens the side menu must be
		// registered for it elsewhere.
		intent.setAction("com.android.action.openmenu");
		sendBroadcast(intent);
	}

	@Override
	protected void RightTopButtonClick() {
		// The same InterestLabel screen is opened with id 2 here and with id 4 for result from the
		// pindao button; only the second one is handled in onActivityResult.
		startActivity(new Intent(HomeActivity.this, InterestLabel.class)
				.putExtra("id", 2));
	}

	@Override
	protected void onBackKeyDown() {
		// The right button finishes the activity; the left button only closes the dialog.
		new MyAlartDialog(HomeActivity.this, getString(R.string.notice),
				getString(R.string.isexit),
				new MyAlartDialog.DialogBtnClickListener() {

					@Override
					public void RightBtnOnClick(View v) {
						finish();
					}

					@Override
					public void LeftBtnOnClick(View v) {
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_empty:
			DialogUtils.startProgressDialog(HomeActivity.this);
			tv_empty.setVisibility(View.INVISIBLE);
			// The reload starts after 500 ms, and the progress dialog shown first is dismissed by
			// onPostExecute for id 0.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					exeRequest(0, null, interactive);
				}
			}, 500);
			break;
		case R.id.pindao:
			// Request code 2 is the only code onActivityResult reacts to, and only with result
			// code 1.
			startActivityForResult(new Intent(HomeActivity.this,
					InterestLabel.class).putExtra("id", 4), 2);
			break;
		case R.id.searchlayout:
		case R.id.ETsearch:
		case R.id.layout_search:
			Intent intent = new Intent(HomeActivity.this,
					SearchMianActivity.class);
			intent.putExtra("interest_name", interest_name);
			intent.putExtra("interest_id", category_id);
			startActivity(intent);
			break;
		case R.id.tv_show_allsearch:
			// Hides the filtered search bar and shows the plain one again, the reverse of what
			// onActivityResult does when a category is chosen.
			generateFindViewById(R.id.searchlayout_all).setVisibility(View.GONE);
			generateFindViewById(R.id.searchlayout).setVisibility(
					View.VISIBLE);
			// With category_id empty, doInBackground leaves category_id out of the id 0 request,
			// so the reload returns the unfiltered list.
			interest_name="";
			category_id="";
			// 重新请求数据
			exeRequest(0, null, interactive);
			break;
		case R.id.ll_search:
			Intent in = new Intent(HomeActivity.this,
					SearchMianActivity.class);
			in.putExtra("interest_name", interest_name);
			in.putExtra("interest_id", category_id);
			startActivity(in);
			break;
		case R.id.tv_more_group://热门群组 更多
			startActivity(new Intent(HomeActivity.this,HotGroupActivity.class));
			break;
		case R.id.tv_more_person://热门用户 更多
			startActivity(new Intent(HomeActivity.this,HotUserActivity.class));
			break;
		}
	}


	/********************************热门群组******************************************/
	private TextView tv_more_group,//更多
	tv_group_name,//群组名
	tv_goup_content,//群组内容
	tv_person_number,//群组  +xx人
	tv_video_number;//群组视频数量
	
	private LinearLayout ll_hot_group;
	
	/********************************热门用户******************************************/
	private TextView tv_more_person,//更多
	tv_user_name,//用户名
	tv_user_content,//用户 内容
	tv__person_video_number,//用户视频数量
	tv_user_video,//用户视频
	tv__fans_number;//粉丝数量
	
	private HexagonImageView icon;
	private RelativeLayout rl_hot_user;
	private ImageView iv_video_icon;

	@Override
	public void initView() {
		// Stores isinternet as true each time the views are built.
		SharedPreferencesUtil.setPrefBooneanContext(
				"isinternet", true, HomeActivity.this);

		tv_empty = findViewById(R.id.tv_empty);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		listVideo = findViewById(R.id.listVideo);
		// The header is inflated without a parent because addHeaderView attaches it to the list
		// further down.
		View view = LayoutInflater.from(this).inflate(
				R.layout.headview_home_page, null);//搜索控件，热门群组，热门社区控件
		// 搜索控件
		initSearchPage(view);
		initHot(view);
		searchlayout_all = view
				.findViewById(R.id.searchlayout_all);
		tv_show_allsearch = view
				.findViewById(R.id.tv_show_allsearch);
		tv_interest_name = view.findViewById(R.id.tv_interest_name);
		ll_search = view.findViewById(R.id.ll_search);

		// Once the header is added, ListView positions are shifted by one relative to the
		// adapter's data, which onItemClick corrects.
		listVideo.addHeaderView(view);
		listVideo.setFocusable(false);
	}
	

	private void initHot(View view) {
		//热门群组
		tv_more_group = view.findViewById(R.id.tv_more_group);
		tv_group_name = view.findViewById(R.id.tv_group_name);
		tv_goup_content = view.findViewById(R.id.tv_goup_content);
		tv_person_number = view.findViewById(R.id.tv_person_number);
		tv_video_number = view.findViewById(R.id.tv_video_number);

		//热门用户
		tv_more_person = view.findViewById(R.id.tv_more_person);
		tv_user_name = view.findViewById(R.id.tv_user_name);
		tv_user_content = view.findViewById(R.id.tv_user_content);
		tv__person_video_number = view
				.findViewById(R.id.tv__person_video_number);
		tv_user_video = view.findViewById(R.id.tv_user_video);
		tv__fans_number = view.findViewById(R.id.tv__fans_number);
		

		
		ll_hot_group = view.findViewById(R.id.ll_hot_group);
		//热门群组
		// 群组成员
		riv_chengyuan_one = view
				.findViewById(R.id.riv_chengyuan_one);
		riv_chengyuan_one1 = view
				.findViewById(R.id.riv_chengyuan_one1);
		riv_chengyuan_two2 = view
				.findViewById(R.id.riv_chengyuan_two2);
		riv_chengyuan_three3 = view
				.findViewById(R.id.riv_chengyuan_three3);
		
		/*-------------------热门用户类型--------------------------------*/
		//riv_user_icon 头像
		riv_user_icon =  view
				.findViewById(R.id.riv_user_icon);
		rl_hot_user =  view.findViewById(R.id.rl_hot_user);
		icon = view.findViewById(R.id.icon);
		iv_video_icon = view.findViewById(R.id.iv_video_icon);
	}

	@Override
	public void InitData() {
		// Refresh-header tuning: pull resistance 1.7, refresh once the pull reaches 1.2 times the
		// header height, close durations 200 ms and 1000 ms, refresh on release rather than during
		// the pull, and keep the header visible while refreshing.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		// The adapter reports a praise tap with the item's index in its own data, which is stored
		// in posotion before the request, because doInBackground and onPostExecute only have the
		// request id.
		adapter = new HomeVideoListAdapter(this,new HomeVideoListAdapter.HomeVideoInterface() {
			
			
			@Override
			public void praise(int position) {
				posotion=position;
				String isPraise= adapter.getAllData().get(position).ispraise;
				//0未赞 1已赞
				if("0".equals(isPraise)){
					DialogUtils.startProgressDialog(HomeActivity.this);
					exeRequest(2, null, interactive);
				}else if("1".equals(isPraise)){
					DialogUtils.startProgressDialog(HomeActivity.this);
					exeRequest(3, null, interactive);
				}else{
					DialogUtils.startProgressDialog(HomeActivity.this);
					exeRequest(2, null, interactive);
				}
				
			}
		}); 
		listVideo.setAdapter(adapter);
		// The dialog is dismissed by the id 0 reply; the id 1 reply dismisses it only when the
		// server returns result 0.
		DialogUtils.startProgressDialog(HomeActivity.this);
		exeRequest(0, null, interactive);

		// onResume also sends id 1, so the profile is requested twice on the first start.
		exeRequest(1, null, interactive);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The area label in MainActivity shows the stored province, or the same placeholder text
		// when no province is stored.
		String province = SharedPreferencesUtil.getPrefString(
				"com.mobile.sns.province", "未设置");
		if (!province.equals("未设置")) {
			MainActivity.iv_useraddress.setText(province);
		} else {
			MainActivity.iv_useraddress.setText("未设置");
		}
		// The profile is fetched again on every resume, so changes made on other screens show up
		// in the menu header.
		exeRequest(1, null, interactive);
	}

	@Override
	public void initListener() {
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Three independent requests are started; each one updates its own part of the
				// screen when its reply arrives.
				isRefreash = true;
				exeRequest(0, null, interactive);
				exeRequest(5, null, interactive);
				exeRequest(6, null, interactive);
				// Closing is tied to a one-second timer rather than to the replies; the id 0 reply
				// also calls refreshComplete.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 1000);

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A refresh may start only when the list is scrolled to its top and cannot be
				// pulled further.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});

		findViewById(R.id.pindao).setOnClickListener(this);

		listVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 头部视图不对应视频
				if (position == 0) {
					return;
				}
				// Turns the ListView position into a data index, e.g. tapping position 3 opens the
				// video at index 2.
				position--;
				ExtraBody mExtraBody = new ExtraBody();
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				// The player screen gets id, image url, comment count, title and time of the
				// tapped video through an ExtraBody map.
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, adapter.getAllData().get(position).id);
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, adapter.getAllData().get(position).url);
				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, adapter.getAllData().get(position).commentnums);
				extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, adapter.getAllData().get(position).title);
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME, adapter.getAllData().get(position).lasttime);
				mExtraBody.setExtraParamMap(extraParamMap);
				VideoPlayActivity.onSeleItem(HomeActivity.this, mExtraBody);
			}
		});
		tv_empty.setOnClickListener(this);
		searchlayout_all.setOnClickListener(this);
		tv_show_allsearch.setOnClickListener(this);
		tv_interest_name.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		
		//热门群组 更多
		tv_more_group.setOnClickListener(this);
		//热门用户 更多
		tv_more_person.setOnClickListener(this);
	}

	/**
	 * Request ids: 0 recommended videos, 1 user profile, 2 add praise, 3 cancel praise, 4 fresh
	 * counts for the listed videos, 5 hot group, 6 hot user.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public Object doInBackground(Object arg, int id) {
			// An id with no case returns null, which onPostExecute treats as an empty result and
			// only dismisses the progress dialog.
			Object obj = null;
			switch (id) {
			case 0:
				// 首页
				Map<String, String> paramsHome = new HashMap<String, String>();

				// 添加分类id，如果有分类id过来，
				if (!Tool.isEmpty(category_id)) {
					paramsHome.put("category_id", category_id);
				}
				// 首页
				paramsHome.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				obj = RequestDataManager.PostMedia("APPInterface/Api/TuiJianVideo", paramsHome,
						"UTF-8");
				Log.e("hl", "首页" + "__" + obj);

				break;
			case 1:
				Map<String, String> paramsperinfo = new HashMap<String, String>();
				paramsperinfo
						.put("uid",
								SharedPreferencesUtil.getPrefString(
										"com.sn.video.common.UserInfo.id", ""));
				obj = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=getUserInfoById", paramsperinfo,
						"UTF-8");
				Log.e("hl", "获取个人信息");
				break;

			case 2:// 点赞
				Map<String, String> paramsZan = new HashMap<String, String>();
				paramsZan.put("custuserid", SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Uses posotion to pick the video, so the adapter data must still contain that
				// index when the request runs.
				paramsZan.put("videoid", adapter.getAllData()
						.get(posotion).id);
				paramsZan.put("type", "2");
				obj = RequestDataManager.PostMedia("APPInterface/Api/AddPraise", paramsZan,
						"UTF-8");
				break;
			case 3:// 取消赞
				Map<String, String> paramsOutZan = new HashMap<String, String>();
				paramsOutZan.put("custuserid", SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.id", ""));
				paramsOutZan.put("videoid", adapter.getAllData()
						.get(posotion).id);
				paramsOutZan.put("type", "2");
				obj = RequestDataManager.PostMedia("APPInterface/Api/CancelPraise",
						paramsOutZan, "UTF-8");

				Log.e("hl", "取消赞_" + obj);
				break;

			case 4:// 请求改变的列表
				Map<String, String> paramsRefreash = new HashMap<String, String>();
				paramsRefreash.put("uid", SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Sends the ids of every video now in the adapter as one comma-separated value.
				paramsRefreash.put("id", getStrList());
				obj = RequestDataManager.PostMedia("APPInterface/Api/AjaxVideoUser",
						paramsRefreash, "UTF-8");
				Log.e("hl", "变化的列表_" + obj);
				break;
			case 5:
				//热门群组
				Map<String, String> paramsgroup = new HashMap<String, String>();
				// Page 1 with count 1 asks for a single entry, which is all the header card shows.
				paramsgroup.put("page", "1");
				paramsgroup.put("count","1");
				paramsgroup.put("keyword","");
				obj = RequestDataManager.PostVideoData("SNSAPI/HotGroup.php",
						paramsgroup, "UTF-8");
				Log.e("hl", "热门群组" + obj);
				break;
			case 6:
				//热门用户
				Map<String, String> paramsuser = new HashMap<String, String>();
				paramsuser.put("page", "1");
				paramsuser.put("keyword","");
				paramsuser.put("count","1");
				obj = RequestDataManager.PostVideoData("SNSAPI/HotUser.php",
						paramsuser, "UTF-8");
				Log.e("hl", "热门用户" + obj);
				break;
				
			default:
				break;
			}

			return obj;
		}

		@Override
		public void onPostExecute(Object result, int id) {

			// The refresh header closes and the flag resets for every id 0 reply, including empty
			// or failed ones.
			if (id == 0) {
				isRefreash = false;
				mPtrFrame.refreshComplete();
			}

			// A result that Tool.isEmpty rejects ends handling for every id after the progress
			// dialog is dismissed.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				return;
			}
			OneResult oneResult = new OneResult();
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			if (id == 0) {
				try {
					HomeTuiJianVideo mServerVideoList = new HomeTuiJianVideo();
					mServerVideoList = JsonDataGetApi
							.getObject(String.valueOf(result), mServerVideoList);
					if (mServerVideoList != null) {
						// Result 0 with a message shows it as a toast and stops before the list is
						// touched, so the old list stays.
						if (mServerVideoList.result == 0
								&& !Tool.isEmpty(mServerVideoList.content)) {
							ToastCustom.showToast(HomeActivity.this,
									mServerVideoList.content, 1900);
							isShowEmptyTip();
							DialogUtils.DismissProgressDialog();
							return;
						}
						if (mServerVideoList.result == 1) {
							// A successful reply with no videos keeps the current list; only a
							// non-empty querry replaces it.
							if (mServerVideoList.querry.length != 0) {
								list.clear();
								list.addAll(Arrays
										.asList(mServerVideoList.querry));
								adapter.setData(list);
								adapter.notifyDataSetChanged();
							}
						}

					} else {
						isShowEmptyTip();
						ToastCustom.showToast(HomeActivity.this, getResources()
								.getString(R.string.toast_data_error), 1900);
						DialogUtils.DismissProgressDialog();
						return;
					}
				} catch (Exception e) {
					DialogUtils.DismissProgressDialog();
					e.printStackTrace();
				}
				// Reached after success and after a caught exception, so the empty tip always
				// matches the adapter's item count.
				isShowEmptyTip();
				DialogUtils.DismissProgressDialog();

			} else if (id == 1) {
				// 获取个人信息
				try {
					JsonObject object = parser.parse(result.toString())
							.getAsJsonObject();
					oneResult = gson.fromJson(object, OneResult.class);
					// Result 0 closes the progress dialog; result 1 saves the profile without
					// closing it; any parse error is only logged.
					if (oneResult.getResult() == 0) {
						DialogUtils.DismissProgressDialog();
					} else if (oneResult.getResult() == 1) {
						List<LoginInfo> listtemp = JsonUtils
								.fromJson(
										object.getAsJsonArray("querry")
												.toString(),
										new TypeToken<List<LoginInfo>>() {
										});
						setPersonInfo(listtemp);
					}
				} catch (Exception e) {
					Log.e("hxd", e.toString());
				}
			} else {
				// Ids 2 to 6 share this branch; they all expect a JSON object with result, content
				// and querry.
				JsonObject object;
				try {
					object = parser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// 回复不是 JSON 对象（如错误页）
					DialogUtils.DismissProgressDialog();
					return;
				}
				oneResult = gson.fromJson(object, OneResult.class);
				// Result 0 only shows the server's content as a toast; the adapter is still
				// redrawn below.
				if (oneResult.getResult() == 0) {
					ToastCustom.showToast(HomeActivity.this,
							oneResult.getContent(), 1900);

				} else if (oneResult.getResult() == 1) {
					if (id == 4) {

						// Each returned entry is matched to listed videos by id; e.g. an entry
						// with id 42 copies its commentnums, ispraise and praisenums into the
						// listed video with id 42, with praisenums going into the praise field.
						List<VideoRefreshJavaBean> listtemp = JsonUtils
								.fromJson(
										object.getAsJsonArray("querry")
												.toString(),
										new TypeToken<List<VideoRefreshJavaBean>>() {
										});
						for (int i = 0; i < listtemp.size(); i++) {
							for (int j = 0; j < adapter.getAllData()
									.size(); j++) {
								if (listtemp.get(i).id.equals(adapter
										.getAllData().get(j).id)) {
									adapter.getAllData()
											.get(j).commentnums = listtemp
											.get(i).commentnums;
									adapter.getAllData()
											.get(j).ispraise = listtemp
											.get(i).ispraise;
									adapter.getAllData()
											.get(j).praise = listtemp
											.get(i).praisenums;
								}
							}
						}
					} else if (id == 5) {
						//热门群组
						List<HotGroupJavaBean> listtemp = JsonUtils
								.fromJson(
										object.getAsJsonArray("querry")
												.toString(),
										new TypeToken<List<HotGroupJavaBean>>() {
										});
						// Only the first hot group is shown; an empty querry leaves the card
						// unchanged.
						if(listtemp.size()!=0){
							setHotGroup(listtemp.get(0));
						}
					}else if (id == 6) {
						//热门用户
						List<HotUser> listtemp = JsonUtils
								.fromJson(
										object.getAsJsonArray("querry")
												.toString(),
										new TypeToken<List<HotUser>>() {
										});
						// Only the first hot user is shown; an empty querry leaves the card
						// unchanged.
						if(listtemp.size()!=0){
							setHotUser(listtemp.get(0));
						}
					} else {
						// The praise state flips locally as soon as the server reports success,
						// before the count is read.
						if (id == 2) {
							adapter.getAllData().get(posotion)
									.ispraise = "1";
						} else if (id == 3) {
							adapter.getAllData().get(posotion)
									.ispraise = "0";
						}
						try {
							// With an empty querry only the flipped state is drawn, and the count
							// keeps its old value.
							if (Tool.isEmpty(oneResult.getQuerry().toString())) {
								adapter.notifyDataSetChanged();
								DialogUtils.DismissProgressDialog();
								return;
							}
							JSONObject qurry = new JSONObject(oneResult
									.getQuerry().toString());
							// The count is applied only when the reply's mid equals the id at
							// posotion; e.g. mid "42" with count 7 sets praise to "7" on video 42.
							if (adapter.getAllData()
									.get(posotion).id.equals(qurry
									.getString("mid"))) {
								adapter.getAllData()
										.get(posotion).praise = qurry
										.getInt("count") + "";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				// Redraws the list for every id in this branch, whatever result the server
				// returned.
				adapter.notifyDataSetChanged();
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public void onCancelled(int id) {
		}

	};

	public void setHotGroup(final HotGroupJavaBean hotGroup){
		// The group's picture goes into the hexagon image view; name, introduction and video count
		// go into the text fields.
		ImageLoader.getInstance().displayImage(hotGroup.pic, this.icon);
		tv_group_name.setText(hotGroup.tagname);
		tv_goup_content.setText(hotGroup.introduction);
		if (hotGroup.usernum != null) {
			try {

				// Member avatars are shown for each member up to three, and the overflow count is
				// shown after them; e.g. usernum "5" shows three avatars and "+2人". A value that
				// does not parse skips all of this, and views hidden earlier stay hidden.
				int number = Integer.parseInt(hotGroup.usernum);
				if (number >= 1) {
					riv_chengyuan_one1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							hotGroup.userpic1,
							riv_chengyuan_one1);
				}
				if (number >= 2) {
					riv_chengyuan_two2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							hotGroup.userpic2,
							riv_chengyuan_two2);
				}
				if (number >= 3) {
					riv_chengyuan_three3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							hotGroup.userpic3,
							riv_chengyuan_three3);
				}
				if (number > 3) {
					tv_person_number.setVisibility(View.VISIBLE);
					tv_person_number.setText("+"
							+ (number - 3) + "人");
				}

			} catch (Exception e) {
			}
		}
		

		tv_video_number.setText(hotGroup.videonum);//视频数量
		
		// The click listener is replaced on each update, so it always opens the group that is
		// shown now.
		ll_hot_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this,GroupDetailActivity.class).putExtra("tagid", hotGroup.tagid));
				
			}
		});
	}
	public void setHotUser(final HotUser hotUser) {
		// Fills the hot user card; avatar and the video picture are loaded by ImageLoader from the
		// urls in the reply.
		ImageLoader.getInstance().displayImage(
				hotUser.avatar, riv_user_icon);
		tv_user_name.setText(hotUser.nickname);
		tv_user_content.setText(hotUser.summary);
		//视频地址
		ImageLoader.getInstance().displayImage(hotUser.videourl, iv_video_icon);

		// A missing video count is shown as "0", while a missing fan count is passed to setText
		// unchanged.
		if(hotUser.videonum==null){
			tv__person_video_number.setText("0");
		}else{
			tv__person_video_number.setText(hotUser.videonum);//视频数量
		}
		tv__fans_number.setText(hotUser.fans);//粉丝数量
		
		
		// The card opens the personal center of the user now shown, passed by uid.
		rl_hot_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, PersonalCenter.class)
				.putExtra("uid", hotUser.uid));
			}
		});
	}

	/**
	 * Joins the adapter's video ids with commas in list order, e.g. ids 5, 9 and 12 give "5,9,12";
	 * an empty list gives an empty string.
	 */
	private String getStrList() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < adapter.getAllData().size(); i++) {
			if (Tool.isEmpty(sb.toString())) {
				sb.append(adapter.getAllData().get(i).id);
			} else {
				sb.append(","
						+ adapter.getAllData().get(i).id);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a category chosen on the InterestLabel screen started with request code 2 and
		// returned with result code 1 gets here.
		if (requestCode == 2 && resultCode == 1) {
			if (!Tool.isEmpty(data)) {
				interest_name = data.getStringExtra("interest_name");
				category_id = data.getStringExtra("interest_id");
				// The second argument is not read by case 0; the filter works because category_id
				// was assigned just above.
				exeRequest(0, data.getStringExtra("interest_id"), interactive);
				tv_interest_name.setText(interest_name);

				// Swaps the plain search bar for the one that shows the chosen category name and
				// the show-all control.
				searchlayout_all.setVisibility(View.VISIBLE);
				generateFindViewById(R.id.searchlayout).setVisibility(
						View.GONE);
			}
		}
		// Runs for every result delivered here, whatever the request code, so counts and praise
		// states of the listed videos are reloaded from the server.
		exeRequest(4, null, interactive);
	}

	/**
	 * Copies the first profile in the list into shared preferences, so the list must not be empty;
	 * province and city are also saved under the province and city id keys.
	 */
	private void setPersonInfo(List<LoginInfo> listtemp) {
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.id", listtemp.get(0).id);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.birth", listtemp.get(0).dateofbirth);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.sex", listtemp.get(0).sex);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.username", listtemp.get(0).username);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.status", listtemp.get(0).status);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.nickname", listtemp.get(0).nickname);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.mobile", listtemp.get(0).mobile);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.money", listtemp.get(0).money);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.province",
				listtemp.get(0).province);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.email", listtemp.get(0).email);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.avatar", listtemp.get(0).avatar);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.growth", listtemp.get(0).growth);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.lastlogintime",
				listtemp.get(0).lastlogintime);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.summary", listtemp.get(0).summary);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.city", listtemp.get(0).city);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.truename",
				listtemp.get(0).truename);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.password",
				listtemp.get(0).password);
		SharedPreferencesUtil.setPrefString(
				"com.mobile.sns.province.id",
				listtemp.get(0).province);
		SharedPreferencesUtil.setPrefString(
				"com.mobile.sns.city.id", listtemp.get(0).city);
		// 设置头像
		String pic = SharedPreferencesUtil.getPrefString(
				"com.sn.video.common.UserInfo.avatar", "");
		// The avatar is loaded only when a url was stored; the nickname is always written, even
		// when it is empty.
		if (!"".equals(pic)) {
			ImageLoader.getInstance().displayImage(
					pic, MainActivity.iv_usericon);
		}
		MainActivity.tv_username
				.setText(SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.nickname", ""));
		// AreaData.getCity runs on a new thread so it does not hold up the main thread that called
		// this method.
		new Thread(new Runnable() {

			@Override
			public void run() {
				AreaData.getCity();
			}
		}).start();
	}

	/**
	 * Shows the empty tip only when the adapter reports no items; the list header is not counted.
	 */
	protected void isShowEmptyTip() {
		tv_empty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}
}
