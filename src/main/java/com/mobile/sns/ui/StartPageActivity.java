/*
 * Shows the launch screen, then opens either the login chooser or, after an automatic login with
 * stored credentials, the main screen. init reads the isFirst preference: when it is true the
 * chooser opens after one second. Otherwise, after two seconds, the saved auto-login flag either
 * starts MobileService request 0 or sends the user to the chooser. interact posts the stored
 * username and password in the background and parses the reply; success stores the first LoginInfo
 * through setPersonInfo, clears isFirst and starts MainActivity.
 */
package com.mobile.sns.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.LoginInfo;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.CommonMethod;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 启动页
public class StartPageActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start_page);
		init();
	}

	public void init() {
		// A missing value counts as true; setPersonInfo sets it false after a successful login, so
		// later launches take the two-second auto-login path.
		if(SharedPreferencesUtil.getPrefBoolean("isFirst",true))
		{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startActivity(new Intent(StartPageActivity.this,ChooseLoginActivity.class));
					// Finishing here removes the launch screen from the back stack.
					StartPageActivity.this.finish();
				}
			}, 1000);
		}
		else{
			new Handler().postDelayed(new Runnable() {
				public void run() {

					if (CommonMethod.getIsAutoLoginSavedData(StartPageActivity.this)) {
						// Request id 0 matches the only case in doInBackground; this screen stays
						// open until onPostExecute decides where to go.
						MobileService.getInstance().exeRequest(0, null, interact);
					}
					else {
						startActivity(new Intent(StartPageActivity.this,ChooseLoginActivity.class));
						StartPageActivity.this.finish();

					}

				}
			}, 2000);
		}
	}

	Interactive interact = new Interactive() {
		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public void onPostExecute(Object mResult, int id) {
			// When Tool.isEmpty judges the reply empty, the server error toast is shown and this
			// screen is left open with no navigation.
			if (!Tool.isEmpty(mResult)) {
				Log.e("log", mResult.toString());
				OneResult mOneResult =null;
				com.google.gson.Gson gs = new com.google.gson.Gson();
				com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
				com.google.gson.JsonObject Jobject;
				try {
					Jobject = parser.parse(mResult.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, id);
					return;
				}
				mOneResult = gs.fromJson(Jobject, OneResult.class);
				// Result 0 returns to the chooser and 1 completes the login; any other value only
				// logs the reply.
				if(mOneResult.getResult()==0){
					DialogUtils.DismissProgressDialog();
					ToastCustom.showToast(StartPageActivity.this, getResources().getString(R.string.automatic_login_failed), 1900);
					StartPageActivity.this.startActivity(new Intent(StartPageActivity.this, ChooseLoginActivity.class));
					StartPageActivity.this.finish();
				}
				else if (mOneResult.getResult() == 1) {
					// The user records come from the "querry" array of the reply.
					List<LoginInfo> listtemp = JsonUtils.fromJson(Jobject.getAsJsonArray("querry").toString(), new TypeToken<List<LoginInfo>>() {});
					setPersonInfo(listtemp);
					DialogUtils.DismissProgressDialog();
				}
			} else {
				ToastCustom.showToast(StartPageActivity.this,  StartPageActivity.this.getResources().getString(R.string.server_error),1900);
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public void onCancelled(int id) {
		}

		@Override
		public Object doInBackground(Object parm, int id) {
			String result = null;
			switch (id) {
				case 0:
					Map<String, String> mpam = new HashMap<String, String>();
					// Empty strings are sent when no credentials are stored.
					mpam.put("username", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.username", ""));
					mpam.put("password",SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.password", ""));
					result = RequestDataManager.PostPersonData("index.php?m=Api&a=login", mpam, "UTF-8");
					Log.e("result",result);
					break;
			}
			return result;
		}
	};
	/**
	 * Expects at least one entry and copies the first user's fields into preferences before
	 * leaving for the main screen.
	 */
	private void setPersonInfo(List<LoginInfo> listtemp) {
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.id", listtemp.get(0).id);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.birth", listtemp.get(0).dateofbirth);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.sex",
				listtemp.get(0).sex);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.username", listtemp.get(0).username);
		SharedPreferencesUtil.setPrefString(
				"com.sn.video.common.UserInfo.status", listtemp.get(0).status);

		SharedPreferencesUtil.setPrefString( "com.sn.video.common.UserInfo.nickname",
				listtemp.get(0).nickname);

		// Cleared here, so the next launch skips the first-run path.
		SharedPreferencesUtil.setPrefBoolean("isFirst", false);
		sendBroadcast(new Intent(
				"com.vbo.video.ui.login_register_Activity.closetag"));//关闭之前打开的登录注册页
		startActivity(new Intent(StartPageActivity.this, MainActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush receives the matching onResume and onPause calls for this screen's lifecycle.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
