/*
 * Settings screen. Each row click is routed through onClick to a dialog, another screen or a
 * request, and the two toggles write their state to shared preferences as they change. The version
 * check runs on the Interactive callback: doInBackground posts the request, onPostExecute parses
 * the JSON and may call updateVersion, and updateDialog then starts and binds DownloadService. One
 * cleanup thread, built in InitData, deletes the photo cache folder and clears ImageLoader's
 * memory cache; both the clear-cache and logout actions start it. A receiver registered in init
 * and unregistered in onDestroy finishes the screen when the close broadcast arrives, and logout
 * sends that broadcast itself.
 */
package com.mobile.sns.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.common.Constants;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VersionInfo;
import com.mobile.sns.service.DownloadService;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.my.FeedbackActivity;
import com.mobile.sns.utils.CommonMethod;
import com.mobile.sns.utils.FileUtils;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.utils.VersionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 *
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Cache folder whose size FileCacheSize measures; derived from Constants.PHOTO_PATH.
	 */
	private File pathFile;
	/** 清空SD卡上缓存的文件 */
	private RelativeLayout rl_setting_sd_store;
	/** 检测新版本 */
	private RelativeLayout rl_seting_checkversion;
	/** 关于我们 */
	private RelativeLayout rl_seting_aboutme;

	/** 意见反馈 */
	private RelativeLayout rl_seting_feedback;
	/** 使用帮助 */
	private RelativeLayout rl_seting_help;
	/**
	 * Push and Wi-Fi/mobile-data switches, backed by the "tb_push" and "tb_wifi_gprs" preference
	 * keys.
	 */
	private ToggleButton tb_push,tb_wifi_gprs;
	
	private TextView tv_version;
	/** 退出登录 */
	private TextView exit_login_btn;
	/** 修改密码 */
	private RelativeLayout rl_setting_change_password;

	private String path;
	/**
	 * Byte count from the last cache measurement; stays 0 if the folder does not exist.
	 */
	private long dataSize = 0;
	/**
	 * Text shown for the cache size; onClick treats the exact text "0M" as "nothing to clear".
	 */
	private String dataSizeString = "0M";
	/** SD卡中缓存数据 */
	private TextView system_cache_size;
	private ImageView tv_system_cache_size;
	/** 清空缓存线程 */
	Thread thread;
	/**
	 * Set only once DownloadService is connected after the user accepts an update.
	 */
	private DownloadService.DownloadBinder binder;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_system_setting;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mCloseBroadCastReceiver);
	}

	@Override
	public void init() {
		setTitleString("设置");
		// The receiver is created and registered here and unregistered in onDestroy, so init must
		// run before the screen is destroyed.
		mCloseBroadCastReceiver = new CloseBroadCastReceiver(); 
		// Logout broadcasts this same action, so this screen and any other listener close
		// together.
		IntentFilter intentFilter = new IntentFilter("com.vbo.video.ui.MainActivity.closetag"); 
		registerReceiver(mCloseBroadCastReceiver, intentFilter); 
	}

	Interactive interactive = new Interactive() {

		@Override
		public Object doInBackground(Object param, int key) {
			switch (key) {
			case 0:
				// Request body for the version check: type "1" and flg "0".
				Map<String, String> param1 = new HashMap<String, String>();
				param1.put("type", "1");
				param1.put("flg", "0");// flg:0
				String mString = RequestDataManager.PostMedia("APPInterface/Api/update_version", param1, "UTF-8");
				Log.i("myLog", "检查版本更新：：：" + mString);
				return mString;
			}
			return null;
		}

		@Override
		public void onPreExecute(int key) {

		}

		@Override
		public void onPostExecute(Object result, int key) {
			// An empty result, such as a failed request, only hides the progress dialog.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
			} else {
				OneResult oneResult = new OneResult();
				Gson g = new Gson();
				JsonParser jsonParser = new JsonParser();
				JsonObject jsonObject = jsonParser.parse(result.toString()).getAsJsonObject();
				oneResult = g.fromJson(jsonObject, OneResult.class);
				// Result 0 shows the server's content text as a toast. Result 1 with a non-empty
				// "querry" field leads to the version comparison. Any other value just hides the
				// dialog.
				if (oneResult.getResult() == 0) { // 请求失败
					ToastCustom.showToast(SystemSettingActivity.this, oneResult.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
				} else if (oneResult.getResult() == 1) { // 请求成功
					switch (key) {
					case 0:
						if (!Tool.isEmpty(oneResult.getQuerry())) {
							// The raw JsonObject is passed on because updateVersion reads the
							// "querry" array from it directly.
							updateVersion(jsonObject);
						}
						break;
					}
				}
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public void onCancelled(int key) {

		}
	};

	/**
	 * 连接后台Service的回调方法
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The download starts only after the bind succeeds; updateDialog has already stored
			// the APK URL on the application for the service.
			binder = (DownloadService.DownloadBinder) service;
			binder.start();
		}
	};
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	public class CloseBroadCastReceiver extends  BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) { 
			finish();
		}
	}

	private void setToggle() {
		// Each switch is set from its stored value, with false as the default. The same value is
		// then written back, so the key exists afterwards even on first launch.
		boolean isReceive = SharedPreferencesUtil.getPrefBoolean("tb_push", false);
		if (isReceive) {
			tb_push.setToggleOn();
			SharedPreferencesUtil.setPrefBoolean("tb_push", true);
		} else {
			tb_push.setToggleOff();
			SharedPreferencesUtil.setPrefBoolean("tb_push", false);
		}
		
		boolean isReceive1 = SharedPreferencesUtil.getPrefBoolean("tb_wifi_gprs", false);
		if (isReceive1) {
			tb_wifi_gprs.setToggleOn();
			SharedPreferencesUtil.setPrefBoolean("tb_wifi_gprs", true);
		} else {
			tb_wifi_gprs.setToggleOff();
			SharedPreferencesUtil.setPrefBoolean("tb_wifi_gprs", false);
		}
	}

	@Override
	public void initView() {
		system_cache_size = generateFindViewById(R.id.system_cache_size);
		rl_seting_aboutme = generateFindViewById(R.id.rl_seting_aboutme);
		tb_push = generateFindViewById(R.id.tb_push); 
		tb_wifi_gprs = generateFindViewById(R.id.tb_wifi_gprs); 
		tv_system_cache_size = generateFindViewById(R.id.tv_system_cache_size);
		rl_setting_sd_store = generateFindViewById(R.id.rl_setting_sd_store);
		rl_seting_feedback = generateFindViewById(R.id.rl_seting_feedback);
		exit_login_btn = generateFindViewById(R.id.exit_login_btn);
		rl_seting_help = generateFindViewById(R.id.rl_seting_help);
		rl_setting_change_password = generateFindViewById(R.id.rl_setting_change_password);
		rl_seting_checkversion = generateFindViewById(R.id.rl_seting_checkversion);
		tv_version = generateFindViewById(R.id.tv_version);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void InitData() {
		setToggle();
		try {
			// Turns the integer version code into display text. For example, code 3 becomes "3",
			// then "3.0", then 3.0 after one-decimal formatting, giving "V  3.0".
			String version = "" + VersionUtils.getVersionCode(this);
			if (!version.contains(".")) {
				version += ".0";
			}
			double no = Double.valueOf(version);
			no = Double.parseDouble(String.format("%.1f", no));
			tv_version.setText("V  " + no);
		} catch (Exception e) {
			Log.e("version", e.toString());

		}

		FileCacheSize();
		// Only created here, not started. The clear-cache confirm button and the logout confirm
		// button both call start on this one instance.
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				FileUtils.deleteFile(new File(path));
				ImageLoader.getInstance().clearMemoryCache();
			}
		});
	}

	private void FileCacheSize() {
		// Drops the last character of PHOTO_PATH to get the folder path.
		path = Constants.PHOTO_PATH.substring(0, Constants.PHOTO_PATH.length() - 1);
		pathFile = new File(path);

		try {
			if (pathFile.exists()) {
				dataSize = FileUtils.getFolderSize(pathFile);
				// An empty folder hides the size label. If the folder does not exist, neither
				// branch runs, so the label keeps its earlier text and visibility.
				if (dataSize == 0) {
					dataSizeString = "0M";
					system_cache_size.setVisibility(View.GONE);
				} else {
					dataSizeString = FileUtils.getFormatSize(dataSize);
					system_cache_size.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		system_cache_size.setText(dataSizeString);
	}

	@Override
	public void initListener() {
		rl_setting_sd_store.setOnClickListener(this);
		rl_seting_feedback.setOnClickListener(this);
		exit_login_btn.setOnClickListener(this);
		rl_setting_change_password.setOnClickListener(this);
		rl_seting_aboutme.setOnClickListener(this);
		// Turning push on calls init and then resumePush on JPush; turning it off calls stopPush.
		// The new state is saved first in either case.
		tb_push.setOnToggleChanged(new ToggleButton.OnToggleChanged() { 
					
					@Override
					public void onToggle(boolean on) {
						SharedPreferencesUtil.setPrefBoolean("tb_push", on);
						// 接收推送开关
						if(on){
							JPushInterface.init(SystemSettingActivity.this);
							JPushInterface.resumePush(SystemSettingActivity.this);
						}else{
							JPushInterface.stopPush(SystemSettingActivity.this);
						} 
					}
				});
		
		tb_wifi_gprs.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				SharedPreferencesUtil.setPrefBoolean("tb_wifi_gprs", on);
			}
		});
		
 
		rl_seting_checkversion.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setting_sd_store:
			// 清空SD卡上缓存的文件
			if (!system_cache_size.getText().equals("0M")) {

				MyAlartDialog mMyAlartDialog = new MyAlartDialog(SystemSettingActivity.this, "提示", "确定要清空缓存吗？",
						new MyAlartDialog.DialogBtnClickListener() {

							@Override
							public void RightBtnOnClick(View v) {
								// The label is reset right away, before the background deletion
								// finishes.
								dataSizeString = "0M";
								system_cache_size.setText("0M");
								system_cache_size.setVisibility(View.GONE);
								if (thread != null) {
									thread.start();
								}
							}

							@Override
							public void LeftBtnOnClick(View v) {
							}
						});
				mMyAlartDialog.show();

			}

			break;
		case R.id.rl_setting_change_password:// 修改密码
			startActivity(new Intent(SystemSettingActivity.this, ChangePassword.class));
			break;
		case R.id.rl_seting_feedback: // 意见反馈
			startActivity(new Intent(SystemSettingActivity.this, FeedbackActivity.class));
			break;
		case R.id.rl_seting_aboutme: // 关于我们
			Intent i = new Intent();
			i.setClass(SystemSettingActivity.this, WebActivity.class);
			i.putExtra(WebActivity.WEB_TITLE, "关于我们");
			i.putExtra(WebActivity.WEB_URL, "http://media.sample.example/Home/Protocol/about");
			startActivity(i);
			break;
		case R.id.rl_seting_checkversion:// 检测新版本
			// The progress dialog shown here is hidden by onPostExecute on every path.
			DialogUtils.startProgressDialog(SystemSettingActivity.this);
			exeRequest(0, null, interactive);
			break;
		case R.id.exit_login_btn: {
			MyAlartDialog mMyAlartDialog = new MyAlartDialog(SystemSettingActivity.this, getString(R.string.notice),
					getString(R.string.isexitlogin), new MyAlartDialog.DialogBtnClickListener() {

						@Override
						public void RightBtnOnClick(View v) {
							if (thread != null) {
								// start throws if the cache-clear action already started this
								// thread. The catch logs it so that logout still continues.
								try {
									thread.start();
								} catch (Exception e) {
									Log.e("e", "" + e.toString());
								}
							}

							// Clears the default preferences and then writes back the user id, the
							// first-run flag and the saved-password flag. Auto-login is turned
							// off, other screens are closed, and the login choice screen opens.
							SharedPreferences settings = PreferenceManager
									.getDefaultSharedPreferences(MyApplication.getContext());
							SharedPreferencesUtil.clearPreference(settings);
							SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.id", "");
							SharedPreferencesUtil.setPrefBoolean("isFirst", false);
							SharedPreferencesUtil.setPrefBoolean(
									"com.sn.video.common.UserInfo.password",
									false);
							CommonMethod.setIsAutoLoginSave(false);
							sendBroadcast(new Intent("com.vbo.video.ui.MainActivity.closetag")); 
							startActivity(new Intent(SystemSettingActivity.this, ChooseLoginActivity.class));
							SystemSettingActivity.this.finish();
						}

						@Override
						public void LeftBtnOnClick(View v) {
						}
					});
			mMyAlartDialog.show();
			break;
		}
		default:
			break;
		}
	}

	private void updateVersion(JsonObject jsonObject) {
		List<VersionInfo> listtemp = JsonUtils.fromJson(jsonObject.getAsJsonArray("querry").toString(),
				new TypeToken<List<VersionInfo>>() {
				});
		// Only the first entry of the "querry" array is used. The prompt appears only when its
		// version code is strictly greater than the installed one.
		if (VersionUtils.getVersionCode(this) < listtemp.get(0).getVersioncde()) {
			updateDialog(listtemp.get(0).getUrl());
		}else{
			ToastCustom.showToast(SystemSettingActivity.this, "没有新版本！", 1900);
		}
	}

	private void updateDialog(final String url) {
		MyAlartDialog mMyAlartDialog = new MyAlartDialog(SystemSettingActivity.this, getString(R.string.notice),
				getString(R.string.version_update), new MyAlartDialog.DialogBtnClickListener() {

					@Override
					public void RightBtnOnClick(View v) {
						MyApplication.getInstance().setApkurl(url);
						Intent it = new Intent(getApplicationContext(),DownloadService.class);
						// The service is started before it is bound, so it can keep downloading
						// after this screen unbinds or closes.
						startService(it);
						bindService(it,conn,BIND_AUTO_CREATE);
					}

					@Override
					public void LeftBtnOnClick(View v) {
					}
				});
		mMyAlartDialog.show();
	}
}
