/*
 * Runs a combined search for a keyword, optionally scoped to an interest category from the
 * launching intent, and shows the matches in three sections: a video list, a friend grid and a
 * group grid. initView wires the views and adapters, and InitData prefills the search box from the
 * intent. Searching from the button or the keyboard clears every section, shows a progress dialog
 * and runs request 0 through the single Interactive callback. That callback also serves request 2
 * (add praise) and request 3 (cancel praise) for the video at the stored position, and request 4,
 * which refreshes counts for every listed video whenever onActivityResult fires. Each response
 * updates adapter items in place and then notifies the adapter.
 */
package com.mobile.sns.ui.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.SearchFriendGridAdapter;
import com.mobile.sns.adapter.SearchGroupGridAdapter;
import com.mobile.sns.adapter.SimpleVideoListAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.MFRIEND;
import com.mobile.sns.jsonbean.MTAG;
import com.mobile.sns.jsonbean.MVIDEO;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.SearchInfo;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.InterestLabel;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.group.GroupDetailActivity;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.DisplayUtil;
import com.mobile.sns.utils.SoftInputMethodUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.AllGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMianActivity extends BaseActivity{
	private ListView listSearchVideo;
	private GridView gridViewFriend;
	private GridView gridViewGroup;
	private SimpleVideoListAdapter adapter_video;
	private SearchFriendGridAdapter adapter_friend;
	private SearchGroupGridAdapter adapter_group;
	private EditText ETsearch;
	private LinearLayout layout_friend,layout_group, searchBtn;
	/**
	 * interest_id is optional; it is sent as the search "category" only when non-empty, and
	 * interest_name only decides the title.
	 */
	private String interest_id,interest_name;
	/**
	 * Index into adapter_video's data of the video whose praise request is running; praise() sets
	 * it, and both doInBackground and onPostExecute read it for ids 2 and 3.
	 */
	private int posotion;
	private TextView tv_emptyall;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_searchmain;
	}

	@Override
	public void init() {
		setTopRightButtonBackGround(R.drawable.more_icon);
		interest_name = this.getIntent().getStringExtra("interest_name");
		interest_id = this.getIntent().getStringExtra("interest_id");
		if (Tool.isEmpty(interest_name)){
			setTitleString("全部");
		}else {
			setTitleString(interest_name);
		}
	}

	/**
	 * Rows are ceil(size / 4), each SCREEN_HEIGHT / 7 tall, and an empty list still gets one row;
	 * e.g. 5 groups give 2 rows, so the height is 2 * (SCREEN_HEIGHT / 7).
	 */
	private void setGroupHeight(ArrayList<MTAG> allData) {
		int i = allData.size() % 4 == 0 ? allData.size() / 4 :allData.size() / 4 +1;
		LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,(ActivityUtil.SCREEN_HEIGHT / 7) * (i == 0 ? 1 : i ));
		gridViewGroup.setLayoutParams(glp);
	}

	/**
	 * Same row count as setGroupHeight but with taller rows of SCREEN_HEIGHT / 6; e.g. 8 friends
	 * give exactly 2 rows.
	 */
	private void setPersonHeight(ArrayList<MFRIEND> allData) {
		int i = allData.size() % 4 == 0 ? allData.size() / 4 :allData.size() / 4 +1;
		LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,(ActivityUtil.SCREEN_HEIGHT / 6 ) * (i ==0? 1:i));
		gridViewFriend.setLayoutParams(elp);
	}

	private void initSearchPage(){
		ETsearch = findViewById(R.id.ETsearch);
		ETsearch.requestFocus();
		searchBtn = findViewById(R.id.layout_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setSearch();
			}
		});
		// Any editor action starts a search; returning false leaves the event unconsumed so
		// default handling still runs.
		ETsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				setSearch();
				return false;
			}
		});
	}

	/**
	 * Empty input only shows a toast and sends nothing; otherwise the keyboard is hidden and old
	 * results are cleared before request 0 is started.
	 */
	private void setSearch() {
		if (Tool.isEmpty(ETsearch.getText().toString())) {
			ToastCustom.showToast(SearchMianActivity.this, "输入框不能为空哦~", 1900);
			return;
		}
		SoftInputMethodUtil.hideSoftInputFromWindow(SearchMianActivity.this, ETsearch);
		initLayoutData();
		DialogUtils.startProgressDialog(SearchMianActivity.this);
		exeRequest(0, null, interactive);
	}

	/**
	 * Hides all three sections and empties their adapters so results from a previous keyword never
	 * mix with the new ones.
	 */
	private void initLayoutData() {
		listSearchVideo.setVisibility(View.GONE);
		gridViewFriend.setVisibility(View.GONE);
		gridViewGroup.setVisibility(View.GONE);
		adapter_video.clearData();
		layout_friend.setVisibility(View.GONE);
		layout_group.setVisibility(View.GONE);
		adapter_friend.clearData();
		adapter_group.clearData();
		adapter_friend.setNo(8);
		adapter_group.setNo(8);
	}

	private void initVideoPart(){
		listSearchVideo = findViewById(R.id.listSearchVideo);
		// getMore passes the current box text to the more-videos screen; praise sends request 3
		// (cancel) only when ispraise is "1", and request 2 (add) for "0" or any other value.
		adapter_video = new SimpleVideoListAdapter(this, new SimpleVideoListAdapter.VideoMoreInterface() {

			@Override
			public void getMore() {
				Intent intent = new Intent(SearchMianActivity.this, SearchMoreVideoActivity.class);
				intent.putExtra("SearchContent",ETsearch.getText().toString());
				startActivity(intent);
			}

			@Override
			public void praise(int position) {
				// Stored before the request starts because the background request and the result
				// handler look the video up by this index.
				posotion = position;
				String isPraise = adapter_video.getAllData().get(position).ispraise;
				DialogUtils.startProgressDialog(SearchMianActivity.this);
				if ("0".equals(isPraise)) {
					exeRequest(2, null, interactive);
				}else if ("1".equals(isPraise)) {
					exeRequest(3, null, interactive);
				}else{
					exeRequest(2, null, interactive);
				}
			}
		});
		listSearchVideo.setAdapter(adapter_video);
		// Tapping a video row itself does nothing here.
		listSearchVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initFriendPart(){
		layout_friend = findViewById(R.id.layout_friend);
		gridViewFriend = (AllGridView) findViewById(R.id.grid_friend);
		// 加载每个item的数据
		adapter_friend = new SearchFriendGridAdapter(this, true);
		// 给gridview设置adapter
		gridViewFriend.setAdapter(adapter_friend);
		gridViewFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The cell at index 7, the last of at most eight friends kept by onPostExecute,
				// opens the full friend results for the current text instead of a profile.
				if (position == 7) {
					Intent intent = new Intent(SearchMianActivity.this,SearchMoreFriendActivity.class);
					intent.putExtra("SearchContent",ETsearch.getText().toString());
					startActivity(intent);
				}else{
					startActivity(new Intent(SearchMianActivity.this, PersonalCenter.class).putExtra("uid", adapter_friend.getItem(position).fuid));
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Every return, whatever its request and result codes, triggers request 4 so comment and
		// praise counts match any changes made elsewhere.
		exeRequest(4, null, interactive);
	}

	private void initGroupPart(){
		layout_group = findViewById(R.id.layout_group);
		gridViewGroup = (AllGridView) findViewById(R.id.grid_group);
		// 加载每个item的数据
		adapter_group = new SearchGroupGridAdapter(this, true);
		// 给gridview设置adapter
		gridViewGroup.setAdapter(adapter_group);
		gridViewGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// As in the friend grid, index 7 opens the full group results, and other cells
				// open that group's detail by tagid.
				if (position == 7) {
					Intent intent = new Intent(SearchMianActivity.this,SearchMoreGroupActivity.class);
					intent.putExtra("SearchContent",ETsearch.getText().toString());
					startActivity(intent);
				}else{
					startActivity(new Intent(SearchMianActivity.this, GroupDetailActivity.class).putExtra("tagid", adapter_group.getItem(position).tagid));
				}
			}
		});
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// The top-right button opens InterestLabel with the extra id 2.
		startActivity(new Intent(this, InterestLabel.class).putExtra("id", 2));
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void initView() {
		initSearchPage();
		initVideoPart();
		initFriendPart();
		initGroupPart();
		tv_emptyall = findViewById(R.id.emptyall);
	}

	@Override
	public void InitData() {
		Intent intent = getIntent();
		// The keyword may be passed in by the caller, but no search runs until the user triggers
		// one.
		ETsearch.setText(intent.getStringExtra("SearchContent"));
		ETsearch.setHint("请搜索：视频，群组，用户等");
	}

	@Override
	public void initListener() {
	}

	/**
	 * Shared by all four request ids: doInBackground builds params for the id and posts them, and
	 * onPostExecute gets the raw string with the same id; any other id yields a null result.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {}

		@Override
		public Object doInBackground(Object arg0, int id) {
			String result = null;
			Map<String, String> params = null;
			if (id==0) {
				params = new HashMap<String, String>();
				params.put("keyword",ETsearch.getText().toString());
				if (!Tool.isEmpty(interest_id)) {
					params.put("category", interest_id);
				}
				// The user id comes from preferences and defaults to an empty string when none is
				// stored.
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				result = RequestDataManager.PostData("SNSAPI/search.php", params, "UTF-8");
				Log.e("hl", "所有搜索_" + result);
			}else if (2==id) {
				params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Reads the position saved by praise(), so the list must not change between the
				// tap and this call.
				params.put("videoid", adapter_video.getAllData().get(posotion).id);
				params.put("type", "2");
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/AddPraise", params,
						"UTF-8");
			}else if (3 == id) {//取消赞
				params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("videoid", adapter_video.getAllData().get(posotion).id);
				params.put("type", "2");
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/CancelPraise", params,
						"UTF-8");
				Log.e("hl", "取消赞_" + result);
			}else if (4==id) {
				params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id",""));
				// Sends every currently listed video id as one comma-separated string.
				params.put("id", getStrList());
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/AjaxVideoUser", params,
						"UTF-8");
				Log.e("hl", "变化的列表_" + result);
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			try {
				// A null or empty response dismisses the dialog and returns early, so the
				// empty-result tip is not evaluated.
				if (Tool.isEmpty(result)) {
					ToastCustom.showToast(SearchMianActivity.this, getResources().getString(R.string.toast_data_error), 1900);
					DialogUtils.DismissProgressDialog();
					return;
				}
				if (id==0) {
					SearchInfo infoall = new SearchInfo();
					infoall = JsonDataGetApi.getObject(String.valueOf(result), infoall);
					// Result 0 with a message shows it and stops; result 0 with no message falls
					// through to the empty-tip check at the end.
					if (infoall.result == 0) {
						if (!Tool.isEmpty(infoall.content)) {
							ToastCustom.showToast(SearchMianActivity.this, infoall.content, 1900);
							DialogUtils.DismissProgressDialog();
							return;
						}
					}else if (infoall.result == 1) {
						// A success with no querry object hides the video list and shows the empty
						// tip.
						if (Tool.isEmpty(infoall.querry)) {
							listSearchVideo.setVisibility(View.GONE);
							isShowEmptyTip();
							DialogUtils.DismissProgressDialog();
							return;
						}else{
							if (!Tool.isEmpty(infoall.querry.video.data)) {
								listSearchVideo.setVisibility(View.VISIBLE);
								WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								DisplayUtil.px2dip(SearchMianActivity.this,wm.getDefaultDisplay().getWidth());
								int height = ActivityUtil.SCREEN_HEIGHT /3;
								ViewGroup.LayoutParams params_height = listSearchVideo.getLayoutParams();
								// Each visible row is a third of the screen height, up to three
								// rows; e.g. 1 video gives SCREEN_HEIGHT / 3, while 5 videos give
								// the full SCREEN_HEIGHT.
								params_height.height = height*(infoall.querry.video.data.length <= 2 ? infoall.querry.video.data.length:3);
								listSearchVideo.setLayoutParams(params_height);
								adapter_video.setData(infoall.querry.video.data);
								adapter_video.notifyDataSetChanged();
								tv_emptyall.setVisibility(View.GONE);
								listSearchVideo.setVisibility(View.VISIBLE);
							}
							if (!Tool.isEmpty(infoall.querry.friend)) {
								gridViewFriend.setVisibility(View.VISIBLE);
								ArrayList<MFRIEND> list_friend = new ArrayList<MFRIEND>();
								// Copies at most the first eight friends; the grid's index-7 cell
								// relies on this cap.
								for(int j = 0;j<Arrays.asList(infoall.querry.friend).size();j++){
									if(j<8)
										list_friend.add(Arrays.asList(infoall.querry.friend).get(j));
								}
								adapter_friend.setData(list_friend);
								adapter_friend.notifyDataSetChanged();
								tv_emptyall.setVisibility(View.GONE);
								layout_friend.setVisibility(View.VISIBLE);
								setPersonHeight(list_friend);
							}
							if (!Tool.isEmpty(infoall.querry.mtag)) {
								gridViewGroup.setVisibility(View.VISIBLE);
								ArrayList<MTAG> list_group = new ArrayList<MTAG>();
								// Groups are capped at eight the same way, and the grid height is
								// set before the adapter is filled.
								for(int j = 0;j<Arrays.asList(infoall.querry.mtag).size();j++){
									if(j<8)
										list_group.add(Arrays.asList(infoall.querry.mtag).get(j));
								}
								setGroupHeight(list_group);
								Log.e("list_group", "list_group:"+list_group.size());
								adapter_group.setData(list_group);
								adapter_group.notifyDataSetChanged();
								tv_emptyall.setVisibility(View.GONE);
								layout_group.setVisibility(View.VISIBLE);
							}
						}
					}
				}else{
					// Replies to ids 2, 3 and 4 share one shape parsed into OneResult; result 0
					// shows the server's message.
					OneResult response = new OneResult();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonObject obj = parser.parse(result.toString()).getAsJsonObject();
					response = gson.fromJson(obj, OneResult.class);
					if (response.getResult() == 0) {
						ToastCustom.showToast(SearchMianActivity.this, response.getContent(), 1900);
					} else if (response.getResult() == 1) {
						if (id==4) {
							// For id 4, each refreshed entry is matched by id against every listed
							// video, and its comment count, praise flag and praise count are
							// copied over; entries that match nothing are ignored.
							List<VideoRefreshJavaBean> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(), new TypeToken<List<VideoRefreshJavaBean>>() {});
							for (int i = 0; i < listtemp.size(); i++) {
								for (int j = 0; j < adapter_video.getAllData().size(); j++) {
									if (listtemp.get(i).id.equals(adapter_video.getAllData().get(j).id)) {
										adapter_video.getAllData().get(j).commnetnums = listtemp.get(i).commentnums;
										adapter_video.getAllData().get(j).ispraise = listtemp.get(i).ispraise;
										adapter_video.getAllData().get(j).praise = listtemp.get(i).praisenums;
									}
								}
							}
						}else{
							// The praise flag is flipped locally first, then the count is taken
							// from querry only when its mid equals the id of the video at
							// posotion.
							if(id==2){
								adapter_video.getAllData().get(posotion).ispraise = "1";
							}else if (id==3) {
								adapter_video.getAllData().get(posotion).ispraise = "0";
							}
							try {
								// An empty querry still refreshes the list with the flipped flag,
								// then returns.
								if (Tool.isEmpty(response.getQuerry().toString())) {
									adapter_video.notifyDataSetChanged();
									DialogUtils.DismissProgressDialog();
									return;
								}
								JSONObject querry = new JSONObject(response.getQuerry().toString());
								if (adapter_video.getAllData().get(posotion).id.equals(querry.getString("mid"))) {
									adapter_video.getAllData().get(posotion).praise = querry.getInt("count") + "";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						adapter_video.notifyDataSetChanged();
						DialogUtils.DismissProgressDialog();
					}
				}
			} catch (Exception e) {
				// Any parse or data exception is only logged, and execution continues to the empty
				// tip and dialog dismissal below.
				Log.e("hl", "获取搜索数据有误"+result);
				e.printStackTrace();
			}
			// Runs after every branch that did not return early, so a search with no data in any
			// section ends with the empty tip shown.
			isShowEmptyTip();
			DialogUtils.DismissProgressDialog();
		}

		@Override
		public void onCancelled(int id) {
		}
	};

	/**
	 * Only shows the tip; hiding it is left to the result handler when a section receives data.
	 */
	protected void isShowEmptyTip() {
		Log.e("hl", "isShowEmptyTip");
		if (adapter_video.getCount() == 0 && adapter_friend.getCount() == 0 && adapter_group.getCount() == 0) {
			tv_emptyall.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The first id is appended bare and each later one with a leading comma, e.g. ids 11, 12, 13
	 * give "11,12,13"; an empty list yields "".
	 */
	private String getStrList() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < adapter_video.getAllData().size(); i++) {
			if (Tool.isEmpty(sb.toString())) {
				sb.append((adapter_video.getAllData().get(i).id));
			}else{
				sb.append("," + (adapter_video.getAllData().get(i).id));
			}
		}
		return sb.toString();
	}
}
