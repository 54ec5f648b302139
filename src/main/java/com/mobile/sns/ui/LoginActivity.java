/*
 * Signs a user in either with an account and password or through QQ, WeChat or Weibo
 * authorization. The password path validates input with check(), then runs request sign 0 through
 * exeRequest with the shared interact callback. The QQ and Weibo paths get an openid from their
 * SDK callbacks and run sign 1, while WeChat only sends an auth request through the
 * application-wide API object. The click handlers set the fields type, title and openid, and later
 * callbacks read them, so they must be set before a request runs. A receiver registered in init
 * finishes the page on the CLOSE_TAG broadcast, which setPersonInfo sends after a successful
 * login.
 */
package com.mobile.sns.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.LoginInfo;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.CommonMethod;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>登录页面</p>
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	//忘记密码
	private TextView btnSend;
	//登录
	private Button btn_login_Next;
	// qq登录
	private ImageView QQLogin;
	// 微信登录
	private ImageView WXLogin;
	// 微博登录
	private ImageView WBLogin;
	/**
	 * Static, so it is shared by every instance of this activity: init creates it only while it is
	 * null, and later instances reuse it.
	 */
	public static Tencent mTencent;
	// 登录账号
	private EditText et_login_account;
	// 登录密码
	private EditText et_login_password;
	// 用于close自身的广播tag
	public static final String CLOSE_TAG = "com.vbo.video.ui.login_register_Activity.closetag";
	/**
	 * Registered in initBroadCast and unregistered in onDestroy; the two calls must stay paired.
	 */
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	private Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	/**
	 * Set by the QQ or Weibo callback before exeRequest(1, ...); doInBackground posts it for sign
	 * 1, and it is passed on to BindingLogin.
	 */
	private String openid;
	private String title;
	/**
	 * "qq", "wx" or "wb", set on click; onActivityResult uses it to pick the SDK to forward to,
	 * and doInBackground posts it as the "type" parameter.
	 */
	private String type;

	@Override
	public void init() {
		initBroadCast();
		setTitleString(getString(R.string.login_str));
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
	}

	private void  initBroadCast(){
		// 注册广播
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(CLOSE_TAG);
		// The filter matches only the CLOSE_TAG action, so any broadcast with that action finishes
		// this instance.
		registerReceiver(mCloseBroadCastReceiver,intentFilter);
	}

	@Override
	protected void onDestroy() {
		// 注销广播接收器
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_login;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btnSend://忘记密码
			startActivity(new Intent(LoginActivity.this, ForgetPassword.class));
			break;
		case R.id.btn_login_Next:
			if(check()){
				DialogUtils.startProgressDialog(LoginActivity.this);
				// Sign 0 selects the username and password post in doInBackground; the param is
				// null because the fields are read straight from the EditTexts.
				exeRequest(0, null,interact);
			}
			break;
		case R.id.QQLogin:
			// Set before the async auth starts, because the callbacks and BindingLogin read these
			// values afterwards.
			type="qq";
			title="绑定账号";
			qq();
			break;
		case R.id.WXLogin:
			type="wx";
			title="绑定账号";
			weixin();
			break;
		case R.id.WBLogin:
			type="wb";
			title="绑定账号";
			// The Weibo auth objects are built fresh on each click; mSsoHandler is kept so
			// onActivityResult can hand the result back to it.
			mAuthInfo=new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mSsoHandler=new SsoHandler(LoginActivity.this, mAuthInfo);
			mSsoHandler.authorize(new AuthListener());
			break;
		default:
			break;
		}
	}

	/**
	 * Passes each non-empty QQ response to initOpenidAndToken, after logging the elapsed realtime.
	 */
	IUiListener loginListener=new BaseUiListener(){
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"+SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
		}
	};

	/**
	 * Filters out null and empty JSON responses with a toast before calling doComplete; errors and
	 * cancels are ignored.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				ToastCustom.showToast(LoginActivity.this,"返回为空", 1900);
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				ToastCustom.showToast(LoginActivity.this,"返回为空", 1900);
				return;
			}
			doComplete((JSONObject)response);
		}
		protected void doComplete(JSONObject values) {
		}
		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
	private void qq(){
		// The same loginListener is also given to Tencent.onActivityResultData, so one listener
		// handles the result however it is delivered.
		mTencent.login(this, "all",loginListener);
	}

	/**
	 * getString throws if any of the three keys is missing, and the catch then drops the login
	 * silently. openid is stored before the emptiness test, but the token is set and sign 1 is
	 * sent only when all three values are non-empty.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			openid=openId;
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
				exeRequest(1, openId, interact);
			}	
		} catch(Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		// type keeps the value from the last click; for example, after tapping QQ it is "qq", so
		// results go to the Tencent SDK.
		if("qq".equals(type)){
			Tencent.onActivityResultData(requestCode, resultCode, data,loginListener);
		}
		// The null check covers the case where no Weibo click has created a handler yet.
		if("wb".equals(type) && mSsoHandler!=null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// On a valid session, the Weibo uid becomes the openid and sign 1 is sent; otherwise a
			// failure toast shows, with the "code" value appended when one is present.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			mAccessToken.getPhoneNum();
			if (mAccessToken.isSessionValid()) {
				openid=mAccessToken.getUid();
				Log.e("weibo openid",openid);
				exeRequest(1, mAccessToken.getUid(),interact);
				Toast.makeText(LoginActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	private void weixin(){
		// The WeChat API object lives on the application singleton and is created lazily, so later
		// calls reuse it.
		if(MyApplication.getInstance().mWeixinAPI == null){    	
			MyApplication.getInstance().mWeixinAPI = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WEIXIN_APP_ID", true);
		}
		// When WeChat is not installed, only a toast is shown and no request is sent.
		if(!MyApplication.getInstance().mWeixinAPI.isWXAppInstalled()){
			Toast.makeText(getApplicationContext(), "没有安装微信", Toast.LENGTH_LONG).show();
		}else{
			MyApplication.getInstance().mWeixinAPI.registerApp("YOUR_WEIXIN_APP_ID"); 
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_video";
			MyApplication.getInstance().mWeixinAPI.sendReq(req);
		}
	}

	@Override
	public void initView() {
		// 忘记密码
		btnSend = generateFindViewById(R.id.btnSend);
		// QQ登录
		QQLogin = generateFindViewById(R.id.QQLogin);
		// 微信登录
		WXLogin = generateFindViewById(R.id.WXLogin);
		// 微博登录
		WBLogin = generateFindViewById(R.id.WBLogin);
		// 登录账号
		et_login_account = generateFindViewById(R.id.et_login_account);
		// 登录密码
		et_login_password = generateFindViewById(R.id.et_login_password);
		// 下一步按钮
		btn_login_Next = generateFindViewById(R.id.btn_login_Next);
	}

	@Override
	public void InitData() {

	}

	@Override
	public void initListener() {
		// All five views share this activity's onClick, which dispatches on the view id.
		btnSend.setOnClickListener(this);
		WBLogin.setOnClickListener(this);
		WXLogin.setOnClickListener(this);
		QQLogin.setOnClickListener(this);
		btn_login_Next.setOnClickListener(this);
	}
	// 登录并存储用户信息
	Interactive interact = new Interactive() {
		@Override
		public void onPreExecute(int sign) {
		}
		// An empty result shows a data-error toast. Otherwise the reply is parsed: result 0 with
		// sign 0 shows the server's content message, and with sign 1 opens BindingLogin with
		// title, type and openid. Result 1 stores the first user record from the "querry" array.
		@Override
		public void onPostExecute(Object result, int sign) {
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.toast_data_error),1900);
				DialogUtils.DismissProgressDialog();
			} else {
				OneResult RegisterOneResult = new OneResult();
				Gson gson=new Gson();//实例化Gson对象
				JsonParser parser = new JsonParser();
				JsonObject obj;
				try {
					// parse throws on malformed text and getAsJsonObject throws when the top level
					// is not an object; the catch handles both.
					obj = parser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// 回复不是 JSON 对象（如错误页）时按数据错误提示
					ToastCustom.showToast(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.toast_data_error),1900);
					DialogUtils.DismissProgressDialog();
					return;
				}
				RegisterOneResult=gson.fromJson(obj, OneResult.class);
				if (RegisterOneResult.getResult()==0) {
					DialogUtils.DismissProgressDialog();
					if (sign==0) {
						ToastCustom.showToast(LoginActivity.this,RegisterOneResult.getContent(),1900);
					}else if(sign==1){
						startActivity(new Intent(LoginActivity.this, BindingLogin.class).putExtra("title",title).putExtra("choose",type).putExtra("openid",openid));
					} 
				} else if(RegisterOneResult.getResult()==1){
					// The key is read exactly as "querry"; renaming it would break this lookup.
					List<LoginInfo> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(), new TypeToken<List<LoginInfo>>() {}); 
					setPersonInfo(listtemp);
					DialogUtils.DismissProgressDialog();
				}
			}
		}
		@Override
		public void onCancelled(int sign) {
		}
		@Override
		public Object doInBackground(Object param, int sign) {
			// Runs the request chosen by sign: 0 posts username and password, 1 posts openid and
			// type, and any other sign returns null.
			if (sign == 0) {
				Map<String, String> mmap = new HashMap<String, String>();
				mmap.put("username",et_login_account.getText().toString());
				mmap.put("password",et_login_password.getText().toString());
				return RequestDataManager.PostPersonData("index.php?m=Api&a=login", mmap, "UTF-8");
			} else if(sign==1){
				Map<String, String> mmap = new HashMap<String, String>();
				mmap.put("openid",openid);
				mmap.put("type",type);
				return RequestDataManager.PostPersonData("index.php?m=Api&a=thirdLogin", mmap, "UTF-8");
			}
			return null;
		}
	};

	// 账号与密码检测
	private boolean check() {
		// Checks run in order: empty account, empty password, password length 6 to 16, then
		// account format. For example, account "13800000000" with password "abc123" passes.
		// Password "abc12" (5 characters) gets the length toast. Account "23800000000" fails
		// unless Tool.isEmail accepts it.
		boolean flag = false;
		String account = et_login_account.getText().toString();// 账号
		String password = et_login_password.getText().toString();// 密码
		if (Tool.isEmpty(account)) {
			ToastCustom.showToast(LoginActivity.this,getString(R.string.login_emptyAccount),1900);
		} else if (Tool.isEmpty(password)) {
			ToastCustom.showToast(LoginActivity.this,getString(R.string.login_emptyPW),1900);
		} else if (password.length() > 5 && password.length() <= 16) {
			if ( (account.substring(0, 1).equals("1")&&account.length()==11) || Tool.isEmail(account)) {
				flag = true;
			} else {
				ToastCustom.showToast(LoginActivity.this,getResources().getString(R.string.login_inputPhoneNo),1900);
				// Focus goes back to the account field, because the account format was the failing
				// check.
				et_login_account.requestFocus();
			}
		} else {
			ToastCustom.showToast(LoginActivity.this,getString(R.string.login_password_lenth),1900);
		}
		return flag;
	}

	/**
	 * 收到关闭广播时结束本页面
	 */
	public class CloseBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes on any matching broadcast, including the one this activity sends itself in
			// setPersonInfo.
			LoginActivity.this.finish();
		}

	}
	// 存储用户信息
	private void setPersonInfo(List<LoginInfo> listtemp){
		// Only the first LoginInfo is used. Every field is written to preferences before
		// MainActivity starts, followed by the auto-login flag, the push setting and
		// isFirst=false.
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.id",listtemp.get(0).id);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.birth",listtemp.get(0).dateofbirth);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.sex",listtemp.get(0).sex);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.username",listtemp.get(0).username);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.status",listtemp.get(0).status);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.nickname",listtemp.get(0).nickname);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.mobile",listtemp.get(0).mobile);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.money",listtemp.get(0).money);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.province",listtemp.get(0).province);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.email",listtemp.get(0).email);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.avatar",listtemp.get(0).avatar);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.growth",listtemp.get(0).growth);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.lastlogintime",listtemp.get(0).lastlogintime);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.summary",listtemp.get(0).summary);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.city",listtemp.get(0).city);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.truename",listtemp.get(0).truename);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.password",listtemp.get(0).password);
		CommonMethod.setIsAutoLoginSave(true);
		SharedPreferencesUtil.setWifiTuisong();
		//第一次安装提示
		SharedPreferencesUtil.setPrefBoolean("isFirst",false);
		// The broadcast reaches every receiver registered for CLOSE_TAG, so other open pages
		// listening for it close too; finish() is still called directly afterwards.
		sendBroadcast(new Intent(CLOSE_TAG));
		startActivity(new Intent(LoginActivity.this, MainActivity.class));
		finish();
	}

}
