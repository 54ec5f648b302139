/*
 * Hosts four tab screens (home, group, find, my) by starting each one as an embedded activity
 * through the local activity manager and placing its window decor view into the content layout,
 * with a side drawer that shows the saved avatar, nickname and province. onCreate starts
 * MobileService, builds the layout, registers one receiver that toggles the drawer and one that
 * finishes the activity, then clicks the home tab programmatically. Back returns to the home tab,
 * or asks for exit confirmation when already there. A version check is sent through exeRequest
 * with op 0; the interactive callback posts it and, when the server reports a higher version code,
 * offers a dialog that starts and binds DownloadService.
 */
package com.mobile.sns;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VersionInfo;
import com.mobile.sns.service.DownloadService;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.find.FindMainActivity;
import com.mobile.sns.ui.group.GroupAllListActivity;
import com.mobile.sns.ui.home.HomeActivity;
import com.mobile.sns.ui.my.MyActivity;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.ui.my.SettingActivity;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.AreaData;
import com.mobile.sns.utils.CommonMethod;
import com.mobile.sns.utils.HttpUtil;
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.utils.VersionUtils;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.TabView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends ActivityGroup implements OnClickListener {

	/**
	 * Stays true until the first onClick finishes, so the programmatic home click from initTabs
	 * does not toggle the drawer; every later tab click does toggle it.
	 */
	private boolean firstPageTime = true;

	private DrawerLayout drawerLayout;
	private RelativeLayout leftpart;
	private ActionBarDrawerToggle drawerbar;

	
	/**
	 * Static, so they point at the views of the most recently created instance; iv_useraddress is
	 * still null during the first tab click because initTabs runs before setUserInfo.
	 */
	public static TextView iv_useraddress;
	public static TextView tv_username;
	public static CircleImageView iv_usericon;

	private TabView tabHome,tabGroup, tabFind, tabMy;
	private LinearLayout mClientLayout;
	private LinearLayout tablayout_home,tablayout_group, tablayout_find, tablayout_my;
	/**
	 * Each pair is the unpressed then pressed icon handed to that tab's TabView.
	 */
	private int[] tab_img_home = new int[] {
			R.drawable.home_icon_unpressed,R.drawable.home_icon_pressed
	};
	private int[] tab_img_group = new int[] {
			R.drawable.group_icon_unpressed,R.drawable.group_icon_pressed
	};
	private int[] tab_img_find = new int[] {
			R.drawable.find_icon_unpressed,R.drawable.find_icon_pressed
	};
	private int[] tab_img_my = new int[] {
			R.drawable.mine_icon_unpressed,R.drawable.mine_icon_pressed
	};  
	
	/**
	 * Index of the shown tab, 0 to 3 in the same order setTabstates uses; onKeyDown reads it to
	 * decide between returning home and asking to exit.
	 */
	private int currentTab = 0;
	/**
	 * Any broadcast with this action reaches CloseBroadCastReceiver, which finishes this activity.
	 */
	public static final String CLOSE_TAG="com.vbo.video.ui.MainActivity.closetag";
	 public CloseBroadCastReceiver mCloseBroadCastReceiver; 
	
	/**
	 * Clears the content area, marks tab 0, then starts HomeActivity under the id "home" and fills
	 * the area with its decor view; onKeyDown repeats these steps inline.
	 */
	public void home(){
		mClientLayout.removeAllViews();
		setTabstates(0);
		currentTab = 0;
		
		Intent intent_home = new Intent(MainActivity.this, HomeActivity.class);
		mClientLayout.addView(getLocalActivityManager()
				.startActivity("home", intent_home).getDecorView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	/**
	 * Same steps as home(), for index 1 and GroupAllListActivity under the id "group".
	 */
	public void group(){
		mClientLayout.removeAllViews();
		setTabstates(1);
		currentTab = 1;
		Intent intent_group = new Intent(MainActivity.this, GroupAllListActivity.class);
		mClientLayout.addView(getLocalActivityManager()
				.startActivity("group", intent_group).getDecorView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	
	
	
	/**
	 * Order matters: setContentView must come before any findViewById, and initBroadCast must run
	 * here because onDestroy unregisters both receivers unconditionally.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//打开后台服务
		Intent intent = new Intent();
		intent.setClass(this, MobileService.class);
		startService(intent);
		
		new AreaData(this);
		ActivityUtil.noTitleBar(this);
		setContentView(R.layout.activity_main);
		mClientLayout = findViewById(R.id.layout_content);
		ActivityUtil.initScreenData(this);
		
		CommonMethod.setIsAutoLoginSave(true);
		sendBroadcast(new Intent("com.vbo.video.ui.login_register_Activity.closetag"));
	
		initBroadCast();	
		initLeftMenuPart();
		
		findViewById(R.id.exit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openLeftMenu();
			}
		});
		
		// Registers this instance on the application object.
		MyApplication.getInstance().main=this;
		//检查版本更新
		exeRequest(0, null, interactive);
		HttpUtil.setIntegral(28, this);
	}

	/**
	 * 描述：左菜单. 
	 */
	private void initLeftMenuPart() {
		drawerLayout = this.findViewById(R.id.drawer_layout);
		leftpart = this.findViewById(R.id.leftpart);
		drawerbar = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_launcher, R.string.open, R.string.close) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			};

			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};
		drawerLayout.setDrawerListener(drawerbar);
		initTabs();
		setUserInfo();

	}

	
	/**
	 * Toggles the drawer: closes it if open, otherwise opens it; called by the exit button, later
	 * tab clicks and the open-menu broadcast.
	 */
	public void openLeftMenu() {
		if (drawerLayout.isDrawerOpen(leftpart))
			drawerLayout.closeDrawer(leftpart);
		else
			drawerLayout.openDrawer(leftpart);
	}
	
	/**
	 * Loads the avatar only when a non-empty URL is saved; the nickname falls back to an empty
	 * string. The avatar click uses request code 1, which onActivityResult matches to reload the
	 * avatar.
	 */
	private void setUserInfo() {
		iv_usericon = findViewById(R.id.iv_usericon);
		if(!SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.avatar", "").equals("")){  //头像
			 ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.avatar", ""),iv_usericon);
		}
		tv_username=findViewById(R.id.tv_username);
		tv_username.setText(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.nickname", ""));  //昵称
		
		iv_useraddress=findViewById(R.id.iv_useraddress);
		
		findViewById(R.id.iv_usericon).setOnClickListener(new OnClickListener() {  // 跳转设置
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this,SettingActivity.class), 1);
			}
		});
		
		findViewById(R.id.goSetting).setOnClickListener(new OnClickListener() {  //个人中心
			
			@Override
			public void onClick(View arg0) {
					// Passes the saved user id, or an empty string when none is stored.
					startActivity(new Intent(MainActivity.this ,PersonalCenter.class)
					.putExtra("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "")));	
			}
		});
		
	}
	 
	
	
	
	
	
	
	/**
	 * For request code 1 the avatar is reloaded whatever the resultCode; if the saved URL is now
	 * empty, the previously shown image stays.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==1){//设置 
			if(!SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.avatar", "").equals("")){
				 ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.avatar", ""),iv_usericon);
			}
		}
		
	}
	/**
	 * Each tab container gets this activity as its click listener, and onClick tells them apart by
	 * view id; only the my tab is added with explicit MATCH_PARENT params.
	 */
	private void initTabs() {
		tablayout_home = this.findViewById(R.id.tablayout_home);
		tablayout_home.setOnClickListener(this);
		tabHome = new TabView(this, tab_img_home,
				this.getResources().getString(R.string.tabsHome));
		tablayout_home.addView(tabHome.getView());
		
		
		tablayout_group = this.findViewById(R.id.tablayout_group);
		tablayout_group.setOnClickListener(this);
		tabGroup = new TabView(this, tab_img_group,
				this.getResources().getString(R.string.tabsGroup));
		tablayout_group.addView(tabGroup.getView());
		
		
		tablayout_find = this.findViewById(R.id.tablayout_find);
		tablayout_find.setOnClickListener(this);
		tabFind = new TabView(this, tab_img_find,
				this.getResources().getString(R.string.tabsFind));
		tablayout_find.addView(tabFind.getView());
		
		
		tablayout_my = this.findViewById(R.id.tablayout_my);
		tablayout_my.setOnClickListener(this);
		tabMy = new TabView(this, tab_img_my,
				this.getResources().getString(R.string.tabsMy));
		tablayout_my.addView(tabMy.getView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Goes through onClick, so the home screen is shown at startup and firstPageTime turns
		// false.
		tablayout_home.performClick();
	}
	/**
	 * Besides switching tabs, refreshes the province label from preferences; the null check covers
	 * the first click from initTabs. An unknown view id leaves the content area empty.
	 */
	public void onClick(View v) {
		if (firstPageTime == false)
			openLeftMenu();
		// Needed for the find and my branches, which do not clear the area themselves.
		mClientLayout.removeAllViews();
		// The province falls back to "未设置" when not saved, so the label shows either the stored
		// province or "未设置".
		String province = SharedPreferencesUtil.getPrefString("com.mobile.sns.province", "未设置");
		if(iv_useraddress!=null){
			if(!province.equals("未设置")){
				iv_useraddress.setText(province);
			}else{
				iv_useraddress.setText("未设置");
			}
		}
		switch (v.getId()) {
		case R.id.tablayout_home:
			home();
			break;
		case R.id.tablayout_group:
			group();
			break;
		case R.id.tablayout_find:
			setTabstates(2);
			currentTab = 2;
			Intent intent_find = new Intent(MainActivity.this, FindMainActivity.class);
			mClientLayout.addView(getLocalActivityManager()
					.startActivity("find", intent_find).getDecorView(),
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			break;
		case R.id.tablayout_my:
			setTabstates(3);
			currentTab = 3;
			Intent intent_my = new Intent(MainActivity.this, MyActivity.class);
			mClientLayout.addView(getLocalActivityManager()
					.startActivity("my", intent_my).getDecorView(),
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			break;
		default:
			break;
		}
		firstPageTime = false;
	}

	/**
	 * Exactly one tab is checked for an index from 0 to 3; any other value unchecks all four.
	 */
	private void setTabstates(int i) {
		tabHome.SetCheckedStates(i == 0);
		tabGroup.SetCheckedStates(i == 1);
		tabFind.SetCheckedStates(i == 2);
		tabMy.SetCheckedStates(i == 3);
	}

	private void setPersonInfo(){
		
	}
	
	/**
	 * Registered in initBroadCast for the open-menu action only; it toggles the drawer the same
	 * way the exit button does.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("com.android.action.openmenu")) {
				openLeftMenu();
			}
			
		}
		
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}
	
	private void initBroadCast() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.android.action.openmenu");
		this.registerReceiver(mBroadcastReceiver, intentfilter);
		
		 // 注册接收退出广播的接收器
		 
		 mCloseBroadCastReceiver=new CloseBroadCastReceiver();			
		 IntentFilter intentFilter= new IntentFilter(CLOSE_TAG);		
		 registerReceiver(mCloseBroadCastReceiver,  intentFilter);
			
	}
	
	/**
	 * Finishes the activity for every broadcast it receives; CLOSE_TAG is the only action in its
	 * filter.
	 */
	public class CloseBroadCastReceiver extends BroadcastReceiver{   //关闭主页面
	        
	        public void onReceive(Context context, Intent intent) {	        			        		
	                     
	                   finish();    
	        }
	}
	
	/**
	 * super.onKeyDown is never called; Back on a non-home tab returns false after switching to
	 * home, and every other case, including other keys, returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isCloseFlag = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (currentTab != 0) {
				mClientLayout.removeAllViews();
				setTabstates(0);
				final Intent intent_home = new Intent(MainActivity.this, HomeActivity.class);
				mClientLayout.addView(getLocalActivityManager()
						.startActivity("home", intent_home).getDecorView(),
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				currentTab = 0;
				isCloseFlag = false;
			} else {
				// On the home tab, the right button finishes the activity and the left one only
				// closes the dialog.
				new MyAlartDialog(this, getString(R.string.notice),
						getString(R.string.isexit),
						new DialogBtnClickListener() {
							@Override
							public void RightBtnOnClick(View v) {
								finish();
							}
							@Override
							public void LeftBtnOnClick(View v) {
							}
						}).show();
			}
			break;
		}
		return isCloseFlag;
	}
	
	/**
	 * Filled in by conn once DownloadService is bound.
	 */
	private DownloadService.DownloadBinder binder;
	/**
	 * Refreshes the province label each time the activity returns to the front; iv_useraddress is
	 * set by then because onCreate has run. JPush gets paired onResume and onPause lifecycle
	 * calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();  
		String province = SharedPreferencesUtil.getPrefString("com.mobile.sns.province", "未设置");
		if(!province.equals("未设置")){
			iv_useraddress.setText(province);
		}else{
			iv_useraddress.setText("未设置");
		}
		JPushInterface.onResume(this);
	}
	
	 @Override
		protected void onPause() {
			super.onPause();
			JPushInterface.onPause(this);
		}
	 
	 
		/**
		 * Without a network it dismisses any progress dialog and shows the network dialog; with a
		 * network but no MobileService instance, nothing happens and the action's callbacks are
		 * never invoked.
		 */
		public void exeRequest(int op, Object obj, Interactive action) {
			if (NetworkTools.isNetworkAvailable(this)) {
				if (MobileService.getInstance() != null) {
					MobileService.getInstance().exeRequest(op, obj, action);
				}
			} else {
				DialogUtils.DismissProgressDialog();
				DialogUtils.setNetworkDialog(this);
			}
		}
		
		
	/**
	 * Handles op 0, the version check. Any other op returns null from doInBackground, which
	 * onPostExecute treats as an empty reply.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int op) {

		}

		@Override
		public Object doInBackground(Object obj, int op) {

			String jsonValue = null;
			if (op == 0) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "1");
				params.put("flg", "0");
				jsonValue = RequestDataManager.PostMedia("APPInterface/Api/update_version",
						params, "UTF-8");
				Log.i("myLog", "检查版本更新：：："+jsonValue);
			}
			return jsonValue;
		}

		// The progress dialog is dismissed on every path. A result of 0 shows the server's content
		// as a toast. A result of 1 with a non-empty querry for op 0 goes on to updateVersion.
		@Override
		public void onPostExecute(Object obj, int op) {

			if (Tool.isEmpty(obj)) {
				DialogUtils.DismissProgressDialog(); // 关闭进度框
			} else {

				OneResult result = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject jobj;
				try {
					// A reply that is not a JSON object returns early here.
					jobj = parser.parse(obj.toString()).getAsJsonObject();
				} catch (Exception e) {
					// 回复不是 JSON 对象（如错误页）
					DialogUtils.DismissProgressDialog(); // 关闭进度框
					return;
				}
				// Maps the same parsed object into OneResult, so updateVersion can read the querry
				// array from jobj directly.
				result = gson.fromJson(jobj, OneResult.class);
				if (result.getResult() == 0) {
					ToastCustom.showToast(MainActivity.this,
							result.getContent(), 1900);
					DialogUtils.DismissProgressDialog(); // 关闭进度框
				}
				else if (result.getResult() == 1) {

					switch (op) {
					case 0:
						if (Tool.isEmpty(result.getQuerry())) {
							break;
						} else {
							updateVersion(jobj);
						}
						break;

					}

				}

				DialogUtils.DismissProgressDialog(); // 关闭进度框

			}
		}

		@Override
		public void onCancelled(int op) {

		}

	};
	/**
	 * Compares the first VersionInfo in querry with the installed version code and shows the
	 * dialog only when the server's is higher; for example, installed 5 and server 6 shows it,
	 * while 5 against 5 does nothing. get(0) needs at least one entry, which the caller checks
	 * with Tool.isEmpty.
	 */
	private void updateVersion(JsonObject jobj) {
		List<VersionInfo> listtemp = JsonUtils.fromJson(
				jobj.getAsJsonArray("querry").toString(),
				new TypeToken<List<VersionInfo>>() {}
				);
		if(VersionUtils.getVersionCode(MainActivity.this)<listtemp.get(0).getVersioncde()){
			updateDialog(listtemp.get(0).getUrl());
			
		}
	}
	
	/**
	 * The right button stores the URL on the application object, then both starts and binds
	 * DownloadService, so the service keeps running after it is unbound.
	 */
	private void updateDialog(final String url) {
			new MyAlartDialog(this, getString(R.string.notice),
					getString(R.string.version_update),
					new DialogBtnClickListener() {
						@Override
						public void RightBtnOnClick(View v) {
							
							MyApplication.getInstance().setApkurl(url);
							Intent it = new Intent(getApplicationContext(), DownloadService.class);
							startService(it);
						    bindService(it, conn, Context.BIND_AUTO_CREATE);
						}
						@Override
						public void LeftBtnOnClick(View v) {
						}
					}).show();
	}
	 
	 /**
	  * On connection it keeps the binder and calls start on it, which begins the download; a
	  * disconnect leaves binder unchanged.
	  */
	 ServiceConnection conn = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadService.DownloadBinder) service;
				binder.start();
			}
		};
}
