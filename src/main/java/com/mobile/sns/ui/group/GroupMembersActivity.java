/*
 * Shows a group's members in a paged grid, and lets a group owner or manager switch to selection
 * modes to kick members, invite friends, or grant or revoke admin rights. The field state holds
 * the mode: 0 is the plain list and 1 to 4 are selection modes. Menu clicks, search, scrolling and
 * back each map the mode to a request flag and call exeRequest with the shared interactive
 * callback. Its doInBackground posts to the matching endpoint with the shared pageNum, and its
 * onPostExecute parses the answer into list. Confirming a selection sends flag 5 with the
 * comma-joined checked ids; on success the mode returns to 0 and page 1 of the members is
 * reloaded.
 */
package com.mobile.sns.ui.group;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.GroupMembersListAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.GroupMembers;
import com.mobile.sns.jsonbean.Members;
import com.mobile.sns.jsonbean.OneResult;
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
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.DropDownAnim;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 群组选择人员
 */
public class GroupMembersActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * True while a first or next page request is in flight and the device was online when it was
	 * sent. The paging scroll listener asks for no next page while it is set, and onPostExecute
	 * clears it for every list answer.
	 */
	private boolean isRefresh = false;
	private GridViewWithHeaderAndFooter gridViewFriend;
	private GroupMembersListAdapter adapter;
	/**
	 * Rows shown by the grid, handed to the adapter with setData. Later pages are appended to it,
	 * while entering or leaving a mode and searching clear it so that page 1 starts fresh.
	 */
	protected List<Members> list = new ArrayList<Members>();
	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	private LinearLayout layout_menu;
	private RelativeLayout layout_member;
	/**
	 * Role of the current user, read from the "grade" intent extra in initView. In initMenu, "9"
	 * and "8" keep the whole menu, "0" keeps only invite, and any other value hides the top-right
	 * button.
	 */
	protected String grade = "-2";
	/**
	 * Sent as groupid or tagid with every request.
	 */
	private String tagid; // 圈子Id
	/**
	 * Whether the drop-down menu is open; only setViewStates flips it, after each toggle animation
	 * has started.
	 */
	private boolean isMenuOpen = false;
	private View scrimView;
	private TextView menu_invit;
	private TextView menu_removeMember;
	private TextView menu_setAdministrator;
	private TextView menu_cancelAdministrator;
	/**
	 * 1-based page sent with every list request. It is reset to 1 whenever a mode is entered or
	 * left and for a search, and steps back after a failed later page.
	 */
	private int pageNum = 1;
	// 0 普通, 1 踢出群, 2 设为管理员, 3 取消管理员, 4 邀请好友
	private int state = 0;
	/**
	 * Set when a mode is entered from the menu, so that the first answer in that mode replaces the
	 * rows instead of appending to them. It is cleared once that answer is applied, or when a
	 * confirmed action succeeds.
	 */
	private boolean flag = false;
	private EditText ETsearch;
	private LinearLayout searchBtn;
	private TextView tv_group_color;

	@Override
	public void init() {
		setTitleString("组员");
		setTopRightButtonSize(ActivityUtil.dip2px(GroupMembersActivity.this, 26),
				ActivityUtil.dip2px(GroupMembersActivity.this, 20));
	}

	/**
	 * Must run after grade is read in initView, since visibility is decided from it. Every menu
	 * entry and the scrim share this activity's onClick.
	 */
	private void initMenu() {
		tv_group_color = generateFindViewById(R.id.tv_group_color);
		layout_menu = findViewById(R.id.layout_menu);
		layout_member = generateFindViewById(R.id.layout_member);
		scrimView = findViewById(R.id.scrimView);
		scrimView.setOnClickListener(this);
		menu_removeMember = findViewById(R.id.menu_remove);
		menu_removeMember.setOnClickListener(this);
		menu_invit = findViewById(R.id.menu_invit);
		menu_invit.setOnClickListener(this);
		menu_setAdministrator = findViewById(R.id.menu_setAdministrator);
		menu_setAdministrator.setOnClickListener(this);
		menu_cancelAdministrator = findViewById(R.id.menu_cancelAdministrator);
		menu_cancelAdministrator.setOnClickListener(this);
		setTopRightButtonBackGround(R.drawable.groupsetup_icon_unpressed);

		// 判断权限
		if ("9".equals(grade) || "8".equals(grade)) {
		} else if ("0".equals(grade)) {
			// Grade "0" keeps only the invite entry: remove, set admin, cancel admin and the
			// view_menu_setAdministrator view are hidden.
			generateFindViewById(R.id.menu_remove).setVisibility(View.GONE);
			menu_removeMember.setVisibility(View.GONE);
			menu_setAdministrator.setVisibility(View.GONE);
			generateFindViewById(R.id.view_menu_setAdministrator).setVisibility(View.GONE);
			menu_cancelAdministrator.setVisibility(View.GONE);
		} else {
			// Any grade other than 0, 8 or 9, including a missing extra, hides the button that
			// opens the menu, so no selection mode can be entered.
			hideTopRightButton();
		}
	}
    //初始化搜素筐
	private void initSearchPage() {
		ETsearch = findViewById(R.id.ETsearch);
		ETsearch.setHint("请搜索:组员");
		searchBtn = findViewById(R.id.layout_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setSearch();
			}
		});

		// Any editor action triggers setSearch, not only a search key. Returning false leaves the
		// action's default handling in place.
		ETsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				setSearch();
				return false;
			}
		});
	}

	/**
	 * Request flag per state: 0->0 members, 1->1 kick, 2->3 set admin, 3->4 cancel admin, 4->2
	 * friends to invite. An empty keyword is not sent, so it lists everything. A search starts
	 * from page 1.
	 */
	private void setSearch() {
		list.clear();
		pageNum = 1;
		String keyword = ETsearch.getText().toString().trim();
		if (2 == state) { // 设为管理员
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			exeRequest(3, keyword,interactive);
		} else if (1 == state) { // 踢出群
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			exeRequest(1,keyword, interactive);
		} else if (3 == state) { // 取消管理员
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			exeRequest(4,keyword, interactive);
		} else if (4 == state) {
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			exeRequest(2,keyword, interactive); // 邀请好友选择人员
		} else {
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			exeRequest(0,keyword, interactive); // 群组成员
		}
	}

	@Override
	public void initView() {
		// grade and tagid are read before initMenu, because initMenu decides menu visibility from
		// grade.
		grade = getIntent().getStringExtra("grade");
		tagid = getIntent().getStringExtra("tagid");
		initSearchPage();
		initMenu();
		layout_menu = findViewById(R.id.layout_menu);
		gridViewFriend = findViewById(R.id.grid_friend);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		// One footer serves every mode. Its state gates paging in the scroll listener installed by
		// initRefresh.
		mLoadingFooter = new LoadingFooter(this);
		gridViewFriend.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		adapter = new GroupMembersListAdapter(GroupMembersActivity.this,false);
		gridViewFriend.setAdapter(adapter);
	}

	@Override
	public void InitData() {
		// Binds list once; later answers change this same list and call setData again.
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		// state is still 0 here, so firstLoading asks for page 1 of the plain member list.
		DialogUtils.startProgressDialog(GroupMembersActivity.this);
		firstLoading();
	}

	@Override
	public void initListener() {
		gridViewFriend.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (lastIndex >= totalItemCount && totalItemCount != 0 && totalItemCount != list.size()
						&& adapter.getCount() > 0) {
					loadingNext();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
		gridViewFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// In state 0 a tap opens that member's personal center. In a selection mode it
				// flips the row's ischeck mark, which getSeleteStr reads when the action is
				// confirmed.
				if (state == 0) {
					Intent intent = new Intent(GroupMembersActivity.this, PersonalCenter.class);
					intent.putExtra("uid", list.get(position).uid); /* 个人中心uid */
					startActivity(intent);
				} else {
					if (adapter.getItem(position).ischeck) {
						adapter.getItem(position).ischeck = false;
					} else {
						adapter.getItem(position).ischeck = true;
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		initRefresh();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_groupmembers;
	}

	private void setRefreshSelete(int seleteType) {
		adapter.setState(seleteType);
		adapter.notifyDataSetChanged();
	}

	private void setRefresh() {
		adapter.setState(0);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void LeftTopButtonClick() {
		leftBack();

	}

	/**
	 * From a selection mode, returns to state 0: the adapter mode is reset, the header and search
	 * box go back to the member look with empty text, and page 1 of the member list is requested
	 * with no keyword. From state 0 it sets result 1 and finishes.
	 */
	private void leftBack() {
		switch (state) {
		case 1:
		case 2:
		case 3:
		case 4:
			setState(0);
			state = 0;
			setTopRightButtonText("");
			adapter.setState(0);
			setRefresh();
			setTopRightButtonBackGround(R.drawable.groupsetup_icon_unpressed);
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			list.clear();
			// pageNum must be 1 before exeRequest, because doInBackground reads it when building
			// the request.
			pageNum = 1;
			ETsearch.setHint("请搜索:组员");
			exeRequest(0, null, interactive);
			tv_group_color.setText(getResources().getString(R.string.group_members));
			tv_group_color.setTextColor(getResources().getColor(R.color.darktxtclo));
			layout_member.setBackgroundColor(getResources().getColor(R.color.white));
			ETsearch.setText("");
			ETsearch.setTextColor(getResources().getColor(R.color.black));
			break;

		default:
			setResult(1);
			GroupMembersActivity.this.finish();
			break;
		}

	}

	@Override
	protected void RightTopButtonClick() { // 开 - 关
		String propertyType = "";
		// Only a non-empty, non-negative grade acts here, so the default "-2" does nothing.
		if (!"".equals(grade) && Integer.valueOf(grade) >= 0) {
			// In a selection mode nothing is sent until at least one row is checked. In state 0
			// the tap opens or closes the menu.
			if ("".equals(getSeleteStr()) && state != 0) {
				ToastCustom.showToast(GroupMembersActivity.this, "您还没有选中哦", 1900);
				return;
			}
			if (1 == state) {
				propertyType = "踢出群";
				// The number given to popupAlert is the server's action type, not the state: state
				// 1 sends 0, 4 sends 1, 2 sends 2 and 3 sends 3.
				popupAlert(0, propertyType);
			} else if (2 == state) {
				propertyType = "设为管理员";
				popupAlert(2, propertyType);
			} else if (3 == state) {
				propertyType = "取消管理员";
				popupAlert(3, propertyType);
			} else if (4 == state) {
				propertyType = "邀请好友";
				popupAlert(1, propertyType);
			} else {
				toggleMenu();
			}

		}
	}

	/**
	 * Only the right button of the confirmation sends flag 5, with executeType as the request
	 * argument; the left button shows a cancel toast and sends nothing.
	 */
	private void popupAlert(final int executeType, String propertyType) {
		MyAlartDialog dialog = new MyAlartDialog(GroupMembersActivity.this, getString(R.string.notice), propertyType,
				new MyAlartDialog.DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
						exeRequest(5, executeType, interactive);
					}

					@Override
					public void LeftBtnOnClick(View v) {
						ToastCustom.showToast(GroupMembersActivity.this, "取消操作", 1900);
					}
				});
		dialog.show();
	}

	/**
	 * 设置状态
	 */
	private void setState(int stateid) {
		// Sets the title, adapter mode and top-right label for a mode, but does not change the
		// state field, so callers assign state themselves. Modes 1 to 4 label the button for
		// confirming; any other value restores the menu icon.
		String title = "组员";
		String right = "确定";
		switch (stateid) {
		case 1:
			title = "踢出群";
			setRefreshSelete(1);
			setTopRightButtonText(right);
			break;
		case 2:
			title = "设为管理员";
			setRefreshSelete(2);
			setTopRightButtonText(right);
			break;
		case 3:
			title = "取消管理员";
			setRefreshSelete(3);
			setTopRightButtonText(right);
			break;
		case 4:
			title = "邀请好友";
			setRefreshSelete(4);
			setTopRightButtonText(right);
			break;
		default:
			setRefreshSelete(0);
			setTopRightButtonBackGround(R.drawable.groupsetup_icon_unpressed);
			break;
		}
		setTitleString(title);
	}

	@Override
	protected void onBackKeyDown() {
		leftBack();
	}

	@Override
	public void onClick(View v) {
		// Every click first toggles the menu, so a tap on the scrim closes it, and choosing an
		// entry closes it before the mode starts.
		toggleMenu();
		switch (v.getId()) {
		// Each entry resets pageNum, sets both the adapter mode and state, sets flag so its first
		// answer replaces the rows, switches to the dark header, and clears the adapter rows and
		// search text. It then requests page 1 with its flag: remove 1, invite 2, set admin 3,
		// cancel admin 4.
		case R.id.menu_remove: {
			pageNum = 1;
			tv_group_color.setText(getResources().getString(R.string.group_members));
			setState(1);
			state = 1;
			flag = true;
			hideTopRightButton();
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			tv_group_color.setTextColor(getResources().getColor(R.color.white));
			layout_member.setBackgroundColor(getResources().getColor(R.color.black));
			ETsearch.setTextColor(getResources().getColor(R.color.white));
			adapter.list().clear();
			exeRequest(1, null, interactive);
			ETsearch.setText("");
			break;
		}
		case R.id.menu_invit: {
			pageNum = 1;
			ETsearch.setTextColor(getResources().getColor(R.color.white));
			tv_group_color.setText(getResources().getString(R.string.group_members_friend));
			setState(4);
			state = 4;
			flag = true;
			hideTopRightButton();
			adapter.list().clear();
			ETsearch.setHint("请搜索:好友");
			tv_group_color.setTextColor(getResources().getColor(R.color.white));
			layout_member.setBackgroundColor(getResources().getColor(R.color.black));
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			ETsearch.setText("");
			exeRequest(2, null, interactive);
			break;
		}
		case R.id.menu_setAdministrator: {
			pageNum = 1;
			ETsearch.setTextColor(getResources().getColor(R.color.white));
			setState(2);
			state = 2;
			hideTopRightButton();
			flag = true;
			adapter.list().clear();
			tv_group_color.setText(getResources().getString(R.string.group_members));
			tv_group_color.setTextColor(getResources().getColor(R.color.white));
			layout_member.setBackgroundColor(getResources().getColor(R.color.black));
			ETsearch.setText("");
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			exeRequest(3, null, interactive);
			break;
		}
		case R.id.menu_cancelAdministrator: {
			pageNum = 1;
			tv_group_color.setText(getResources().getString(R.string.group_members_admin));
			ETsearch.setTextColor(getResources().getColor(R.color.white));
			setState(3);
			state = 3;
			hideTopRightButton();
			flag = true;
			adapter.list().clear();
			tv_group_color.setTextColor(getResources().getColor(R.color.white));
			layout_member.setBackgroundColor(getResources().getColor(R.color.black));
			ETsearch.setText("");
			DialogUtils.startProgressDialog(GroupMembersActivity.this);
			exeRequest(4, null, interactive);
			break;
		}
		}
	}

	private DropDownAnim animationDown;
	private DropDownAnim animationUp;

	/**
	 * Both animations are built on first use and reused, each 240 dp high and 200 ms long. The
	 * choice reads isMenuOpen before setViewStates flips it, so a closed menu drops down and an
	 * open one rolls up.
	 */
	private void toggleMenu() {
		if (!isMenuOpen) {
			if (null == animationDown) {
				animationDown = new DropDownAnim(layout_menu,
						ActivityUtil.dip2px(GroupMembersActivity.this, 240), true);
				animationDown.setDuration(200);
			}
			layout_menu.startAnimation(animationDown);
		} else {
			if (null == animationUp) {
				animationUp = new DropDownAnim(layout_menu,
						ActivityUtil.dip2px(GroupMembersActivity.this, 240), false);
				animationUp.setDuration(200);
			}
			layout_menu.startAnimation(animationUp);
		}
		setViewStates();
	}

	/**
	 * Opening shows the pressed icon and the scrim, and closing restores the plain icon and hides
	 * the scrim. The flip comes last because both choices read the old value.
	 */
	private void setViewStates() {
		setTopRightButtonBackGround(!isMenuOpen ? R.drawable.groupsetup_icon_pressed
				: R.drawable.groupsetup_icon_unpressed);
		scrimView.setVisibility(!isMenuOpen ? View.VISIBLE : View.GONE);

		isMenuOpen = !isMenuOpen;
	}

	/**
	 * Shared callback for every exeRequest call here. doInBackground builds one POST per flag and
	 * returns the raw response text, and onPostExecute parses it by the same flag. Flags 0 to 4
	 * fetch list pages at pageNum; flag 5 sends the confirmed action.
	 */
	Interactive interactive = new Interactive() {
		@Override
		public void onPreExecute(int ENTITY_FLAG) {
		}

		@Override
		public Object doInBackground(Object object, int ENTITY_FLAG) {
			Map<String, String> params = new HashMap<String, String>();
			String result = null;
			if (ENTITY_FLAG == 0) {
				  //群组成员列表
				params.put("groupid", tagid);
				params.put("page", String.valueOf(pageNum));
				if (!Tool.isEmpty(object)) {
					params.put("keyword", String.valueOf(object));
				}
				result = RequestDataManager.PostData("SNSAPI/user_group.php",
						params, "UTF-8");
				Log.e("hl", "群组成员__" + pageNum + "页=" + result);
			} else if (ENTITY_FLAG == 1) {
				//群组踢出
				params.put("groupid", tagid);
				params.put("page", String.valueOf(pageNum));
				if (!Tool.isEmpty(object)) {
					params.put("keyword", String.valueOf(object));
				}
				// The signed-in user's id comes from shared preferences, or an empty string when
				// none is stored.
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				result = RequestDataManager.PostData("SNSAPI/group_user_manager.php",
						params, "UTF-8");
				Log.e("hl", "踢出群__" + pageNum + "页=" + result);
			} else if (ENTITY_FLAG == 2) {
				// 群组邀请,获得群组以外的我的好友列表
				params.put("count", "10");
				// Friends are asked for ten per page; the other list flags send no count.
				params.put("page", String.valueOf(pageNum));
				params.put("tagid", tagid);
				if (!Tool.isEmpty(object)) {
					params.put("keyword", String.valueOf(object)); 
				}
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				result = RequestDataManager.PostData("SNSAPI/myFriendList.php",
						params, "UTF-8");
				Log.e("hl", "邀请好友 __" + pageNum + "页=" + result);
			} else if (ENTITY_FLAG == 3) {
				//群组设为管理员
				params.put("groupid", tagid);
				params.put("page", String.valueOf(pageNum));
				if (!Tool.isEmpty(object)) {
					params.put("keyword", String.valueOf(object)); 
				}
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				result = RequestDataManager.PostData("SNSAPI/group_user_member.php",
						params, "UTF-8");
				Log.e("hl", "设为管理员__" + pageNum + "页=" + result);
			} else if (ENTITY_FLAG == 4) {
				// 群组取消管理员
				params.put("groupid", tagid);
				params.put("page", String.valueOf(pageNum)); 
				if (!Tool.isEmpty(object)) {
					params.put("keyword", String.valueOf(object)); 
				}
				params.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				result = RequestDataManager.PostData("SNSAPI/group_manager.php",
						params, "UTF-8");
				Log.e("hl", "设为管理员__" + pageNum + "页=" + result);
			} else if (ENTITY_FLAG == 5) {
				// 管理员操作, type: 0 踢出群, 1 邀请好友, 2 设为管理员, 3 取消管理员
				params.put("tagid", tagid);
				// type is the executeType from popupAlert. userids is read at send time from the
				// rows' ischeck marks through getSeleteStr.
				params.put("type", String.valueOf(object));
				params.put("userids", getSeleteStr());
				result = RequestDataManager.PostData("SNSAPI/groupUsersAction.php",
						params, "UTF-8");
				Log.e("hl", "群组成员__" + pageNum + "页=" + result);
			}
			return result;
		}

		@Override
		public void onPostExecute(Object object, int ENTITY_FLAG) {
			// Only a page-1 answer closes the pull header.
			if (pageNum == 1) {
				mPtrFrame.refreshComplete();
			}
			// Any answer to a list request ends the load in flight, so a failed page does not stop
			// paging for good.
			if (ENTITY_FLAG != 5) {
				isRefresh = false;
				mLoadingFooter.setState(LoadingFooter.State.Idle);
			}

			GroupMembers memberList = new GroupMembers();
			OneResult oneResult = new OneResult();
			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			try {
				// An empty response shows a data error. A failed later page is asked for again by
				// the next scroll.
				if (Tool.isEmpty(object)) {
					DialogUtils.DismissProgressDialog();
					ToastCustom.showToast(GroupMembersActivity.this,getResources().getString(R.string.toast_data_error),1900);
					if (ENTITY_FLAG != 5 && pageNum > 1) {
						pageNum--;
					}
					return;
				}
				// Flags 5 and 2 answer with a plain result object, and the invite list is read
				// from its "querry" array. The other flags are parsed through GroupMembers below.
				if (ENTITY_FLAG == 5 ||ENTITY_FLAG == 2) {
					JsonObject jsonObject = parser.parse(object.toString()).getAsJsonObject();
					oneResult = gson.fromJson(jsonObject, OneResult.class);
					// Result 0 shows the server's content text and empties the grid, both for the
					// action and for the friend list.
					if (oneResult.getResult() == 0) {
						ToastCustom.showToast(GroupMembersActivity.this, oneResult.getContent(), 1900);
						listclear();
						DialogUtils.DismissProgressDialog();
						return;
					} else if (oneResult.getResult() == 1) {
						if (ENTITY_FLAG == 5) {
							// A successful action returns to state 0, much as leftBack does, and
							// reloads page 1 of the member list with no keyword.
							flag = false;
							setState(0);
							state = 0;
							setTopRightButtonText("");
							adapter.setState(0);
							setRefresh();
							setTopRightButtonBackGround(R.drawable.groupsetup_icon_unpressed);
							DialogUtils.startProgressDialog(GroupMembersActivity.this);
							list.clear();
							pageNum = 1;
							exeRequest(0, null, interactive);
							tv_group_color.setTextColor(getResources().getColor(R.color.darktxtclo));
							layout_member.setBackgroundColor(getResources().getColor(R.color.white));
							tv_group_color.setTextColor(getResources().getColor(R.color.darktxtclo));
							ETsearch.setTextColor(getResources().getColor(R.color.darktxtclo));
							ETsearch.setHint("请搜索:组员");
							tv_group_color.setTextColor(getResources().getColor(R.color.darktxtclo));
							tv_group_color.setText(getResources().getString(R.string.group_members));
							return;
						} else if (ENTITY_FLAG == 2) {
							// flag is set only for the first answer after choosing invite, so that
							// answer replaces the rows; later pages append to them.
							if (flag) {
								list.clear();
							}
							list.addAll(JsonUtils.fromJson(jsonObject.getAsJsonArray("querry").toString(),
									new TypeToken<List<Members>>() {
									}));
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							flag = false;
							DialogUtils.DismissProgressDialog();
							return;
						}
					}
					return;
				}
				Log.e("群组", "" + object);
				// A null parse result counts as a failed page: the dialog closes and pageNum steps
				// back, so the same page is asked again.
				memberList = JsonDataGetApi.getObject(String.valueOf(object), memberList);
				if (memberList == null) {
					DialogUtils.DismissProgressDialog();
					if (pageNum > 1) {
						pageNum--;
					}
					return;
				}
				// Result 0 with a message shows it and empties the grid. Result 0 without a
				// message falls through and leaves the rows unchanged.
				if (0 == memberList.result && !Tool.isEmpty(memberList.content)) {
					ToastCustom.showToast(GroupMembersActivity.this, memberList.content, 1900);
					list.clear();
					adapter.notifyDataSetChanged();
					DialogUtils.DismissProgressDialog();
					return;
				}

				if (memberList.result == 1) {
					// Reapplies the current mode's title and adapter mode after each page.
					setState(state);
					switch (ENTITY_FLAG) {
					case 0:
						if (pageNum == 1) {
							list.clear();
						}
						isRefresh = false;
						// An empty page ends paging only when rows are already shown. The footer
						// goes to TheEnd, which the scroll listener treats as not idle. Example:
						// pages 1 and 2 bring rows and page 3 is empty, so the grid keeps pages 1
						// and 2 and stops asking. An empty first page leaves the footer Idle and
						// the grid empty.
						if (Arrays.asList(memberList.querry.rs).size() == 0 && list.size() != 0) {
							mLoadingFooter.setState(LoadingFooter.State.TheEnd);
							ToastCustom.showToast(GroupMembersActivity.this, "没有更多数据", 1900);
						} else {
							mLoadingFooter.setState(LoadingFooter.State.Idle);
							list.addAll(Arrays.asList(memberList.querry.rs));
							adapter.setData(list);
							adapter.notifyDataSetChanged();
						}
						// For a grade other than 0, 8 or 9 the top-right button stays hidden after
						// each member page.
						if (!grade.equals("0")&&!grade.equals("8")&&!grade.equals("9")) {
							hideTopRightButton();
						}
						break;
					case 1: 
					case 3:
					case 4:
						// Old rows are dropped on the first answer after entering a mode (flag
						// set) or on page 1; later pages append.
						if (flag) {
							list.clear();
						}
						if (pageNum == 1) {
							list.clear();
						}
						if (Arrays.asList(memberList.querry.rs).size() == 0 && list.size() != 0) {
							mLoadingFooter.setState(LoadingFooter.State.TheEnd);
							ToastCustom.showToast(GroupMembersActivity.this, "没有更多数据", 1900);
						} else {
							mLoadingFooter.setState(LoadingFooter.State.Idle);
							list.addAll(Arrays.asList(memberList.querry.rs));
							adapter.setData(list);
							adapter.notifyDataSetChanged();
						}
						isRefresh = false;
						adapter.notifyDataSetChanged();
						flag = false;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.DismissProgressDialog();
				// A parse error is handled like a failed page: pageNum steps back so the next
				// scroll asks for it again. An action answer leaves pageNum as it is.
				if (ENTITY_FLAG != 5 && pageNum > 1) {
					pageNum--;
				}
			}
			// Reached by every path that does not return early, so the progress dialog is closed.
			DialogUtils.DismissProgressDialog();
		}

		@Override
		public void onCancelled(int ENTITY_FLAG) {
		}
	};

	private void listclear() {
		list.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Walks the adapter's rows and joins the ids of the checked ones with commas. A row's uid is
	 * used, or fuid when uid is empty. Example: a checked row with uid 5 and one with an empty uid
	 * and fuid 7 give "5,7". With no checked row it returns "", which RightTopButtonClick treats
	 * as nothing selected.
	 */
	private String getSeleteStr() {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.list().get(i).ischeck) {
				String userid = ""; // 我的好友;
				if (Tool.isEmpty(adapter.list().get(i).uid)) {
					userid = adapter.list().get(i).fuid; // 未加入群组
				} else {
					userid = adapter.list().get(i).uid; // 默认群组
				}
				if ("".equals(str.toString())) {
					str.append(userid);
				} else {
					str.append("," + userid);
				}
			}
		}
		return str.toString();
	}

	/**
	 * Configures the pull header and installs the scroll listener that pages the grid.
	 */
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
				if (!isRefresh) {
					mPtrFrame.refreshComplete();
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
				// A pull can start only when the grid's content can be pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) ;
			}
		});

		gridViewFriend.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastIndex = 0;
			int totalItemCount = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next page is asked for only when no load is in flight and the footer is Idle,
				// so Loading and TheEnd both block it. The last visible position must also reach
				// the item count, the count must differ from list.size(), and rows must exist.
				// lastIndex and totalItemCount come from the latest onScroll call.
				if (!isRefresh && mLoadingFooter.getState() == LoadingFooter.State.Idle) { /* 不刷新环境下 */
					if (lastIndex >= totalItemCount && totalItemCount != 0 && totalItemCount != list.size()
							&& list.size() > 0 && adapter.getCount() > 0) {
						 loadingNext();
					}
				} else {
					// When the footer shows a network failure and has scrolled out of view, it
					// goes back to Idle so that a later scroll can retry.
					if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet
							&& !mLoadingFooter.getView().isShown()) {
						mLoadingFooter.setState(LoadingFooter.State.Idle);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	}

	/**
	 * Requests page 1 for the current state with no keyword. isRefresh is set only when online.
	 */
	private void firstLoading() {
		if (hasInternet()) {
			isRefresh = true;
		}
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		if (state == 1) { //踢出群组
			exeRequest(1, null, interactive);
		} else if (state == 4) {
			exeRequest(2, null, interactive);
		} else if (state == 2) {
			exeRequest(3, null, interactive);
		} else if (state == 3) {
			exeRequest(4, null, interactive);
		} else {
			exeRequest(0, null, interactive);
		}
	}

	private void loadingNext() {
		if (hasInternet()) {
			isRefresh = true;
		}
		// Loading keeps the scroll listener from asking again until onPostExecute sets the footer
		// back to Idle.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		// pageNum is advanced before the request is sent. A failed answer steps it back. The
		// keyword in the search box goes with every page, as in setSearch.
		pageNum++;
		String keyword = ETsearch.getText().toString().trim();
		if (state == 1) {
			exeRequest(1, keyword, interactive);
		} else if (state == 4) {
			exeRequest(2, keyword, interactive);
		} else if (state == 2) {
			exeRequest(3, keyword, interactive);
		} else if (state == 3) {
			exeRequest(4, keyword, interactive);
		} else {
			exeRequest(0, keyword, interactive);
		}
		// Without a network nothing is sent, so the next scroll asks for the same page.
		if (!hasInternet()) {
			pageNum--;
		}
	}

}
