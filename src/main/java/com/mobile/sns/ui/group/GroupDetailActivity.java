/*
 * Shows one group's header (name, introduction, avatar, up to three member avatars) above a
 * pull-to-refresh list of the group's videos, and lets the user join, quit or delete the group,
 * delete videos and praise them. Every network call goes through exeRequest with an integer id,
 * and the single interactive callback both picks the endpoint for that id in doInBackground and
 * applies the reply in onPostExecute. The isRefreash flag is set before a list load and cleared by
 * any reply, so pull-down and scroll-to-bottom can't start a second load. The field posotion
 * carries the praised row from the click to the request and its reply. InitData and initListener
 * use views created in initView, so initView has to run first.
 */
package com.mobile.sns.ui.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.sns.R;
import com.mobile.sns.adapter.GroupHasVideoListAdapter;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.GroupDetail;
import com.mobile.sns.jsonbean.Members;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.utils.DropDownAnim;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageViewY;
import com.mobile.sns.view.HexagonImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {
	// 判断按钮是不是被点击过
	private boolean isExplaned = false;
	private Button btnRight;
	private String uid;

	private TextView membersNum;
	private TextView groupName;
	private TextView groupInfo;
	private Button btnExplan;
	private LinearLayout layoutExplain;
	private LinearLayout layoutHead;
	private RelativeLayout iconGroups;
	private DropDownAnim animationUp;
	private DropDownAnim animationDown;
	/**
	 * Height read from the explanation area's layout params on its first layout; both DropDownAnim
	 * instances are built with this value.
	 */
	protected int explanHeight;
	private ListView listView;
	private View headView;
	private GroupHasVideoListAdapter adapter;
	private HexagonImageView avatar;

	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	private List<GroupDetail.GroupDetailInfo.GroupInfo> listGroupInfo = new ArrayList<GroupDetail.GroupDetailInfo.GroupInfo>();
	private List<Members> listGroupUser = new ArrayList<Members>();
	private List<GroupDetail.GroupDetailInfo.GroupVideo> listGroupVideo = new ArrayList<GroupDetail.GroupDetailInfo.GroupVideo>();
	private List<GroupDetail.GroupDetailInfo.Role> listRole = new ArrayList<GroupDetail.GroupDetailInfo.Role>();
	protected String userid;
	protected String groupid;
	/**
	 * Role of the current user from the last group load: "0", "8" or "9", or "" when the role list
	 * is empty or unknown. It is "-2" just after a quit, until the reload's reply sets it again.
	 * RightTopButtonClick and the members screen both read it.
	 */
	private String grade;
	private String tagname;
	private RelativeLayout rl_member_group;
	MyAlartDialog dialog;
	private CircleImageViewY riv_chengyuan_one;
	private CircleImageViewY riv_chengyuan_two;
	private CircleImageViewY riv_chengyuan_three;
	/**
	 * True while a list load (request 0) is outstanding; onPostExecute clears it on every reply,
	 * whatever the id.
	 */
	private boolean isRefreash = false;
	/**
	 * Toggled by btnDelete and pushed to the adapter to show or hide the per-row delete icons.
	 */
	private boolean showDeleteMode = false;
	private String tagid;
	/**
	 * Adapter row of the last praise click; request 5 or 6 reads it in doInBackground, and its
	 * reply writes the new praise state back to the same row.
	 */
	private int posotion;
	private ImageView btnDelete;

	@Override
	public void init() {
		setTitleString(getString(R.string.groupAll));
	}

	@SuppressLint("InflateParams")
	private void initHeadView() {
		headView = LayoutInflater.from(this).inflate(R.layout.view_groupdetailhead, null);
		layoutHead = headView.findViewById(R.id.layoutHead);
		avatar = headView.findViewById(R.id.icon);
		rl_member_group = headView.findViewById(R.id.rl_member_group);
		groupName = headView.findViewById(R.id.groupName);
		btnExplan = headView.findViewById(R.id.btnExplan);
		btnExplan.setOnClickListener(this);
		layoutExplain = headView.findViewById(R.id.layoutExplain);
		iconGroups = headView.findViewById(R.id.iconGroups);
		btnRight = headView.findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);
		btnDelete = headView.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		membersNum = headView.findViewById(R.id.membersNum);

		groupInfo = headView.findViewById(R.id.groupInfo);

		riv_chengyuan_one = headView.findViewById(R.id.riv_chengyuan_one1);
		riv_chengyuan_two = headView.findViewById(R.id.riv_chengyuan_two2);
		riv_chengyuan_three = headView.findViewById(R.id.riv_chengyuan_three3);

		ViewTreeObserver viewTreeObserver = layoutExplain.getViewTreeObserver();

		// 记录说明区域的高度后将其隐藏
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the height is captured and the area hidden
				// only on the first layout pass; later layouts must not hide it again after the
				// user has expanded it. The height is the declared layout-params value, not a
				// measured size.
				layoutExplain.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				explanHeight = layoutExplain.getLayoutParams().height;
				layoutExplain.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void initView() {
		uid = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "");
		tagid = getIntent().getStringExtra("tagid");

		// The header must exist before addHeaderView; adding it shifts every list position by one,
		// which the item-click handler undoes with position - 1.
		initHeadView();
		listView = findViewById(R.id.listView);
		listView.addHeaderView(headView);

		adapter = new GroupHasVideoListAdapter(this, new GroupHasVideoListAdapter.GroupVideoIntf() {
			@Override
			public void Delete(int position) {
				DialogUtils.startProgressDialog(GroupDetailActivity.this);
				// The row's vdo_id travels as the mid argument, which doInBackground sends through
				// String.valueOf for request 4; a successful reply reloads the whole list.
				exeRequest(4, adapter.getItem(position).vdo_id, interactive);
			}

			@Override
			public void praise(int position) {
				posotion = position;
				String isPraise = adapter.getAllData().get(position).ispraise;
				DialogUtils.startProgressDialog(GroupDetailActivity.this);
				// Only "1" counts as already praised and sends request 6 (cancel); "0", any other
				// value or null sends request 5 (add).
				if("0".equals(isPraise)){//不是赞
					exeRequest(5, null, interactive);
				}else if("1".equals(isPraise)){//已赞
					exeRequest(6, null, interactive);
				}else{
					exeRequest(5, null, interactive);
				}
			}
		});
		listView.setAdapter(adapter);


		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		// The footer sits after all video rows, so its list position is listGroupVideo.size() + 1.
		listView.addFooterView(mLoadingFooter.getView());
	}

	private void firstLoading() {
		// Clearing the adapter and listGroupVideo first leaves the list empty until request 0's
		// reply fills both again.
		adapter.setClear();
		listGroupVideo.clear();
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		exeRequest(0, null, interactive);
		// Without a network nothing is sent, so no answer will end this load: it ends here.
		if (!hasInternet()) {
			isRefreash = false;
			mPtrFrame.refreshComplete();
		}
	}

	private void loadingNext() {
		// Sends the same request 0 with the same tagid and uid as firstLoading, but clears nothing
		// and shows the Loading footer; the reply replaces the list as a whole.
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		exeRequest(0, null, interactive);
		if (!hasInternet()) {
			isRefreash = false;
		}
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
		// TheEnd here is short-lived: firstLoading sets the footer back to Idle before sending
		// request 0, and a successful reply sets TheEnd again.
		mLoadingFooter.setState(LoadingFooter.State.TheEnd);

		// The progress dialog opened here is closed by onPostExecute once request 0 answers.
		DialogUtils.startProgressDialog(this);
		firstLoading();
	}

	@Override
	public void initListener() {
		/*
		 * 下拉刷新
		 */
		initRefresh();

	}

	private void initRefresh() {
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// If a load is already running, the pull closes at once instead of sending a
				// second request; the running load's reply fills the list.
				if (!isRefreash) {
					firstLoading();
				} else {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// 滚动ListView
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// lastIndex and totalItemCount are cached from onScroll because onScrollStateChanged
			// receives no positions.
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断 滚到 底部
				if (!isRefreash && mLoadingFooter.getState() == LoadingFooter.State.Idle) {

					// The counts include the header and footer rows. Example: 10 videos give
					// totalItemCount 12; with rows 4 to 11 visible, lastIndex = 4 + 8 = 12 ≥ 12,
					// 12 ≠ 10 and the adapter holds rows, so loadingNext runs. The check runs only
					// while the footer is Idle and no load is outstanding, and a successful load
					// leaves the footer at TheEnd.
					if (lastIndex >= totalItemCount && totalItemCount != 0
					// 没有更多
							 && totalItemCount != listGroupVideo.size()
							// 有数据才加载 没数据 为刷新
							 && adapter.getCount() > 0) {

						loadingNext();
					}

				} else if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet) {
					// A network-failure footer goes back to Idle once it has scrolled out of view,
					// so the next scroll to the bottom can try again.
					if (!mLoadingFooter.getView().isShown()) {

						mLoadingFooter.setState(LoadingFooter.State.Idle);

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Index one past the last visible row, compared against the total count in
				// onScrollStateChanged.
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 头部和底部视图不对应视频
				if (position < 1 || position > listGroupVideo.size()) {
					return;
				}
				ExtraBody mExtraBody = new ExtraBody();
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				// Position 0 is the header, so list position p maps to listGroupVideo index p - 1;
				// with three videos, tapping position 2 opens listGroupVideo.get(1).
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, listGroupVideo.get(position - 1).vdo_id);
				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, listGroupVideo.get(position - 1).commentnums);
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, listGroupVideo.get(position - 1).pic);
				extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, listGroupVideo.get(position - 1).title);
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME, listGroupVideo.get(position - 1).lasttime);
				mExtraBody.setExtraParamMap(extraParamMap);

				VideoPlayActivity.onSeleItem(GroupDetailActivity.this, mExtraBody);
			}
		});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_groupdetail;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	/**
	 * 点击名字后面按钮
	 */
	@Override
	protected void RightTopButtonClick() {
		// grade comes from the last group load; "", "-2" or any other value falls through to the
		// join dialog.
		if ("0".equals(grade)) {
			setDialog(0, "是否退出群组\"" + tagname + "\"?"); // 普通用户
		} else if ("9".equals(grade)) {
			setDialog(9, "是否删除群组\"" + tagname + "\"?"); // 群组拥有者
		} else if ("8".equals(grade)) {
			setDialog(8, "是否退出群组\"" + tagname + "\"?"); // 群组管理员
		} else {
			setDialog(-1, "是否添加群组\"" + tagname + "\"?"); // 其他情况
		}
	}

	/**
	 * id is the grade code picked by RightTopButtonClick and decides the request sent on confirm:
	 * 0 and 8 quit (request 2), 9 deletes the group (request 3), and anything else joins (request
	 * 1).
	 */
	private void setDialog(final int id, String alert) {
		dialog = new MyAlartDialog(this, getString(R.string.notice), alert, new MyAlartDialog.DialogBtnClickListener() {
			@Override
			public void RightBtnOnClick(View v) {
				// The progress dialog opened on confirm is closed in onPostExecute when that
				// request answers.
				DialogUtils.startProgressDialog(GroupDetailActivity.this);
				switch (id) {
				case 0: // 普通用户
					exeRequest(2, null, interactive);
					break;
				case 8: // 管理员
					exeRequest(2, null, interactive);
					break;
				case 9: // 拥有人
					exeRequest(3, null, interactive);
					break;
				default:
					exeRequest(1, null, interactive);
					break;
				}

			}

			@Override
			public void LeftBtnOnClick(View v) {
			}
		});
		dialog.show();
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	/**
	 * 点击按钮显示详情
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			Intent intent = new Intent(this, GroupMembersActivity.class);
			// The list goes out as a Serializable extra, so the object held in listGroupUser must
			// be Serializable. Request code 1 pairs with onActivityResult, which reloads the group
			// when this screen returns result code 1.
			intent.putExtra("list", (Serializable) listGroupUser);
			intent.putExtra("tagid", tagid);
			intent.putExtra("grade", grade);
			startActivityForResult(intent, 1);
			break;
		case R.id.btnExplan:// 更改点击后的显示
			if (!isExplaned) {
				// Each animation is built on first use and reused after that; both depend on
				// explanHeight, which the global layout listener in initHeadView stores.
				if (animationDown == null) {
					animationDown = new DropDownAnim(layoutExplain, explanHeight, true);
					animationDown.setDuration(200);
				}
				layoutHead.startAnimation(animationDown);

				btnExplan.setBackgroundResource(R.drawable.show_less);

				// isExplaned flips after each tap, so taps alternate between the expanding and the
				// collapsing animation, and the button icon changes with them.
				isExplaned = true;
			} else {
				if (animationUp == null) {
					animationUp = new DropDownAnim(layoutExplain, explanHeight, false);
					animationUp.setDuration(200);
				}
				layoutHead.startAnimation(animationUp);

				btnExplan.setBackgroundResource(R.drawable.show_more);

				isExplaned = false;
			}

			break;
		
		case R.id.btnDelete:
			showDeleteMode = !showDeleteMode;
			adapter.setShowDeleteIcon(showDeleteMode);
			adapter.notifyDataSetChanged();
			
			break;
		default:
			break;
		}
	}


	/**
	 * Shared callback for all request ids: 0 loads group details, 1 joins, 2 quits, 3 deletes the
	 * group, 4 deletes a video, 5 adds and 6 cancels a praise, and 7 refreshes the counters of the
	 * loaded videos.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object mid, int id) {
			// Ids 0 to 2 send the stored user id with "-1" as fallback, and ids 5 to 7 with "" as
			// fallback. An id outside 0 to 7 leaves result null, which onPostExecute handles as an
			// empty reply.
			Map<String, String> params = null;
			Object result = null;
			if (id == 0) {

				params = new HashMap<String, String>();
				params.put("tagid", tagid);
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1"));
				Log.e("hl", "群组详细_" + groupid + userid);
				result = RequestDataManager.PostData("SNSAPI/group_info.php", params, "UTF-8");
				Log.e("hl", "群组详细_" + result);

			} else if (id == 1) {
				params = new HashMap<String, String>();
				params.put("groupids", tagid);
				params.put("userid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1"));
				Log.e("hl", "群组详细_" + groupid + userid);
				result = RequestDataManager.PostData("SNSAPI/jiaqun.php", params, "UTF-8");
				Log.e("hl", "群组详细_" + result);
			} else if (id == 2) {
				params = new HashMap<String, String>();
				params.put("tagid", tagid);
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1"));
				Log.e("hl", "群组详细_" + groupid + userid);
				result = RequestDataManager.PostData("SNSAPI/quitGroup.php", params, "UTF-8");
				Log.e("hl", "群组详细_" + result);
			} else if (id == 3) {
				params = new HashMap<String, String>();
				// Deleting the group sends only the group id, under the key mtagid.
				params.put("mtagid", tagid);
				result = RequestDataManager.PostData("SNSAPI/deleteMtag.php", params, "UTF-8");
				Log.e("hl", "群组详细_" + result);
			} else if (id == 4) {
				params = new HashMap<String, String>();
				params.put("tagid", tagid);
				params.put("mid", String.valueOf(mid));
				result = RequestDataManager.PostData("SNSAPI/deleteGroupVideo.php", params, "UTF-8");
				Log.e("hl", "群组详细_" + result);
			} else if (id == 5) {
				params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// The video id comes from the row saved in posotion by the praise click.
				params.put("videoid", adapter.getAllData().get(posotion).vdo_id);
				params.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/AddPraise", params, "UTF-8");
			} else if (id == 6) {
				params = new HashMap<String, String>();
				params.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				params.put("videoid", adapter.getAllData().get(posotion).vdo_id);
				params.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/CancelPraise", params, "UTF-8");
				Log.e("hl", "取消赞_" + result);
			} else if (id==7) {
				params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// id holds every loaded video id, comma-joined by getStrList, so one reply can
				// carry fresh counts for all rows.
				params.put("id", getStrList());
				result = RequestDataManager.PostMedia("APPInterface/Api/AjaxVideoUser", params, "UTF-8");
				Log.e("hl", "变化的列表_" + result);
			}
			return result;

		}

		@Override
		public void onPostExecute(Object result, int id) {
			// The footer goes back to Idle before parsing; a successful group load sets it to
			// TheEnd further down.
			if (id == 0) {
				mLoadingFooter.setState(LoadingFooter.State.Idle);
			}

			JsonParser parser = new JsonParser();
			Gson gson = new Gson();
			// On an empty response the progress dialog closes and the refresh cycle ends, as for any
			// reply. Request 7 fails silently because it is a background counter refresh.
			if (Tool.isEmpty(result)) {

				isRefreash = false;
				mPtrFrame.refreshComplete();
				DialogUtils.DismissProgressDialog();
				if (id != 7) {
					ToastCustom.showToast(GroupDetailActivity.this, getResources().getString(R.string.toast_data_error),
							1900);
				}

			} else {
				// Every non-empty reply, whatever its id, also clears isRefreash and closes the
				// pull header.
				isRefreash = false;
				mPtrFrame.refreshComplete();
				if (id == 0) {
					GroupDetail data = new GroupDetail();
					try {
						data = JsonDataGetApi.getObject(String.valueOf(result), data);
						if (data == null) {
							DialogUtils.DismissProgressDialog();

						} else {
							// A result of 0 carries a server message in content; a result of 1
							// carries the group data in querry.
							if (data.result == 0 && !Tool.isEmpty(data.content)) {

								ToastCustom.showToast(GroupDetailActivity.this, data.content, 1900);
								DialogUtils.DismissProgressDialog();

							} else if (data.result == 1) {
								listGroupInfo = data.querry.groupInfo;
								// The header uses only the first groupInfo entry, and the
								// introduction line is shown only when that entry has text.
								if (!Tool.isEmpty(listGroupInfo) || listGroupInfo.size() != 0) {
									tagname = listGroupInfo.get(0).tagname;
									groupName.setText(listGroupInfo.get(0).tagname);

									if (!Tool.isEmpty(listGroupInfo.get(0).introduction)) {
										groupInfo.setVisibility(View.VISIBLE);
										groupInfo.setText(listGroupInfo.get(0).introduction);
									}

									ImageLoader.getInstance().displayImage(data.querry.groupInfo.get(0).pic, avatar);
								}

								listRole = data.querry.role;
								// At most three members get avatars, so the label counts the rest:
								// 5 members show "+2", and three or fewer show nothing.
								if(data.querry.groupUser.size()>3){
									membersNum.setText("+" + (data.querry.groupUser.size() - 3));
								}else{
									membersNum.setText("");
								}
								

								// The member row and its button are only made visible here;
								// nothing in this class hides them again.
								if (data.querry.groupUser.size() == 0) {

								} else {
									rl_member_group.setVisibility(View.VISIBLE);
									btnRight.setVisibility(View.VISIBLE);
								}

								listGroupUser = data.querry.groupUser;
								// Clearing and then adding replaces the contents in place, so
								// listGroupVideo stays the same object that item clicks index
								// into.
								listGroupVideo.clear();
								listGroupVideo.addAll(data.querry.groupVideo);

								// TheEnd keeps the scroll handler from calling loadingNext, which
								// requires the footer to be Idle.
								mLoadingFooter.setState(LoadingFooter.State.TheEnd);

								adapter.setData(listGroupVideo);
								adapter.notifyDataSetChanged();

								// setPersonIcon reads listGroupUser, so it must come after the
								// assignment above.
								setPersonIcon();

								// Only the first role entry counts: "0" is a member, "9" the owner
								// and "8" an admin. An empty list or any other grade leaves grade
								// "" and the follow icon, which RightTopButtonClick turns into a
								// join dialog.
								if (listRole.size() == 0) {
									grade = "";
									btnDelete.setVisibility(View.GONE);
									setTopRightButtonBg(R.drawable.follow_group);
								} else if ("0".equals(listRole.get(0).grade)) {
									grade = "0";
									setTopRightButtonBg(R.drawable.unfollow_group);
								} else if("9".equals(data.querry.role.get(0).grade)){
									grade = "9";
									setTopRightButtonBg(R.drawable.deletenotchose_icon_unpressed);
								}else if("8".equals(data.querry.role.get(0).grade)){
									grade = "8";
									setTopRightButtonBg(R.drawable.unfollow_group);
								}else{
									grade = "";
									btnDelete.setVisibility(View.GONE);
									setTopRightButtonBg(R.drawable.follow_group);
								}
								
								// Hiding it first makes the earlier branches irrelevant: the
								// delete toggle shows only for an owner or admin, and only when
								// the adapter holds rows.
								btnDelete.setVisibility(View.GONE);
								if(adapter.getCount()!=0&&(grade.equals("9")||grade.equals("8"))){
									btnDelete.setVisibility(View.VISIBLE);
								}

								DialogUtils.DismissProgressDialog();

							}
						}

					} catch (Exception e) {
						Log.e("loglogloglog", e.toString());
						e.printStackTrace();
					}
				} else {

					OneResult res = new OneResult();
					// Requests 1–7 all reply with the shared OneResult shape. Any other body, such as
					// an error page, fails as an empty reply does.
					JsonObject obj;
					try {
						obj = parser.parse(result.toString()).getAsJsonObject();
					} catch (Exception e) {
						e.printStackTrace();
						// Calling again with null takes the empty-reply branch: the flag is
						// cleared, the dialog is closed and the error toast is shown, except for
						// id 7.
						onPostExecute(null, id);
						return;
					}

					res = gson.fromJson(obj, OneResult.class);

					// A result of 0 shows the server's message from content as a toast; a result
					// of 1 is success and is handled per request id.
					if (res.getResult() == 0) {

						ToastCustom.showToast(GroupDetailActivity.this, res.getContent(), 1900);
						DialogUtils.DismissProgressDialog();
					} else if (res.getResult() == 1) {
						DialogUtils.DismissProgressDialog();
						if (id == 1) {						
							ToastCustom.showToast(GroupDetailActivity.this, res.getContent(), 1900);

							DialogUtils.DismissProgressDialog();

							// Reloading after a join refreshes the roles, so grade and the
							// top-right icon follow the new membership.
							firstLoading();
						} else if (id == 2) {							
							ToastCustom.showToast(GroupDetailActivity.this, res.getContent(), 1900);
							// The follow icon is set at once; grade stays "-2" until the reload's
							// reply sets it from the role list again.
							setTopRightButtonBg(R.drawable.follow_group);

							DialogUtils.DismissProgressDialog();

							firstLoading();
							grade = "-2";

						} else if (id == 3) {

							ToastCustom.showToast(GroupDetailActivity.this, res.getContent(), 1900);

							DialogUtils.DismissProgressDialog();

							// Result code 1 is handed to the activity that launched this one
							// before the screen closes.
							setResult(1);

							finish();
						} else if (id == 4) {

							// The dialog is reopened because firstLoading sends request 0, whose
							// reply closes it; the deleted row disappears only when that reload
							// arrives.
							DialogUtils.startProgressDialog(GroupDetailActivity.this);
							firstLoading();
						}else{
							if(id==7){
								// Each returned entry is matched to adapter rows by comparing its
								// id with vdo_id, and its comment count, praise state and praise
								// count overwrite the row's values. Rows with no match keep their
								// old values.
								List<VideoRefreshJavaBean> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(),new TypeToken<List<VideoRefreshJavaBean>>() {});
								for(int i=0;i<listtemp.size();i++){
									for(int j=0;j<adapter.getAllData().size();j++){
										if(listtemp.get(i).id.equals(adapter.getAllData().get(j).vdo_id)){
											adapter.getAllData().get(j).commentnums = listtemp.get(i).commentnums;
											adapter.getAllData().get(j).ispraise = listtemp.get(i).ispraise;
											adapter.getAllData().get(j).praisenums = listtemp.get(i).praisenums;
										}
									}
									
								}
							
							}else{
								if(id==5){
									// The praise state is flipped locally first, so the row
									// updates even when the reply carries no counter.
									adapter.getAllData().get(posotion).ispraise="1";
								}else if(id==6){
									adapter.getAllData().get(posotion).ispraise="0";
								}
								try {
									if (Tool.isEmpty(res.getQuerry().toString())) {
										adapter.notifyDataSetChanged();
										return;
									}
									// querry is read as an object with "mid" and "count", and the
									// count applies only if mid still matches the row at posotion.
									// Example: mid equal to that row's vdo_id with count 12 sets
									// praisenums to "12". A missing key throws JSONException,
									// which is only printed.
									JSONObject querry = new JSONObject(res.getQuerry().toString());
									if(adapter.getAllData().get(posotion).vdo_id.equals(querry.getString("mid"))){
										adapter.getAllData().get(posotion).praisenums = querry.getInt("count") + "";
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								
							}
							adapter.notifyDataSetChanged();
							DialogUtils.DismissProgressDialog();
						}
					}

				}

			}

		}

		@Override
		public void onCancelled(int id) {

		}

	};

	/**
	 * Fills the three avatar slots from the first members in order and hides the unused slots;
	 * with no members all three are hidden. Members beyond three are counted by membersNum
	 * instead.
	 */
	private void setPersonIcon() {
		if (listGroupUser.size() == 1) {
			riv_chengyuan_two.setVisibility(View.GONE);
			riv_chengyuan_three.setVisibility(View.GONE);
			riv_chengyuan_one.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(listGroupUser.get(0).pic, riv_chengyuan_one);

		} else if (listGroupUser.size() == 2) {
			riv_chengyuan_three.setVisibility(View.GONE);
			riv_chengyuan_one.setVisibility(View.VISIBLE);
			riv_chengyuan_two.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(listGroupUser.get(0).pic, riv_chengyuan_one);
			ImageLoader.getInstance().displayImage(listGroupUser.get(1).pic, riv_chengyuan_two);
		} else if (listGroupUser.size() >= 3) {
			riv_chengyuan_one.setVisibility(View.VISIBLE);
			riv_chengyuan_two.setVisibility(View.VISIBLE);
			riv_chengyuan_three.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(listGroupUser.get(0).pic, riv_chengyuan_one);
			ImageLoader.getInstance().displayImage(listGroupUser.get(1).pic, riv_chengyuan_two);
			ImageLoader.getInstance().displayImage(listGroupUser.get(2).pic, riv_chengyuan_three);
		} else {
			riv_chengyuan_one.setVisibility(View.GONE);
			riv_chengyuan_two.setVisibility(View.GONE);
			riv_chengyuan_three.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins every adapter row's vdo_id with commas and no trailing separator: ids 11, 12 and 13
	 * give "11,12,13", and an empty adapter gives an empty string.
	 */
	private String getStrList() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < adapter.getAllData().size(); i++) {
			if (Tool.isEmpty(sb.toString())) {
				sb.append(adapter.getAllData().get(i).vdo_id);
			} else {
				sb.append("," + adapter.getAllData().get(i).vdo_id);

			}
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
			// Every return through onActivityResult sends request 7, so comment and praise counts
			// reflect changes made elsewhere; a failed request 7 shows no toast.
			exeRequest(7, null, interactive);
			// Only the members screen, started with request code 1, can trigger a full reload, and
			// only when it returns result code 1.
			if (requestCode == 1 && resultCode == 1) {
				firstLoading();
			}
		
	}
}
