/*
 * Drives the registration screen: the user enters an account (an 11-character number starting with
 * "1", or an address that Tool.isEmail accepts), a password and an SMS code, or signs in through
 * the QQ, Weibo or WeChat SDKs. One Interactive callback handles every server call, and the
 * request code picks the path: 0 posts sendNum, 1 posts checkNum and 2 posts thirdLogin. A
 * successful send starts a 60-second countdown; a background thread lowers the static currntTime
 * and a main-thread Handler relabels the send button. A successful code check opens
 * RegisterSetNameActivity with the account and password. After a third-party login, result 0 opens
 * BindingLogin, and result 1 saves the user's profile, broadcasts the close action and opens
 * MainActivity. The type, title and openid fields are set on the sign-in click and read later,
 * when the SDK result and server reply arrive.
 */
package com.mobile.sns.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.StringFormat;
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

/** 注册界面 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
	private EditText								et_account;
	private EditText								et_password;
	private EditText								et_code;
	private Button									btnSend;
	private Button									btnNext;
	private Button									btnCountdown;
	private CloseBroadCastReceiver	mCloseBroadCastReceiver;
	private ImageView								WXLogin;
	private ImageView								WBLogin;
	private ImageView								QQLogin;
	private Oauth2AccessToken				mAccessToken;	// 微博认证授权对象
	private SsoHandler							mSsoHandler;
	private AuthInfo								mAuthInfo;
	private String									openid;
	private String									type;
	private String									title;

	/**
	 * Holds the whole request cycle for this screen, and exeRequest is called with the request
	 * code that routes it: doInBackground builds and posts the form for that code, and
	 * onPostExecute reads the reply and picks the next step for the same code.
	 */
	Interactive										interactive		= new Interactive()
																												{

																													@Override
																													public void onPreExecute(int requestCode)
																													{
																													}
																													@Override
																													public void onPostExecute(Object result,
																															int requestCode)
																													{
																														// Tool.isEmpty treats an empty reply as a server
																														// error; for code 0 this re-enables the send button
																														// that sendCode disabled before posting.
																														if (Tool.isEmpty(result))
																														{
																															ToastCustom.showToast(
																																	RegisterActivity.this,
																																	getResources().getString(
																																			R.string.server_error), 1900);
																															DialogUtils.DismissProgressDialog();
																															if (requestCode == 0)
																															{
																																btnSend.setText(R.string.login_sendpsw);
																																btnSend.setClickable(true);
																															}
																														}
																														else
																														{
																															OneResult oneresult = new OneResult();
																															Gson gson = new Gson();
																															JsonParser jsonparse = new JsonParser();
																															JsonObject jsone;
																															try
																															{
																																jsone = jsonparse.parse(result.toString()).getAsJsonObject();
																															}
																															catch (Exception e)
																															{
																																// A body that is not a JSON object fails like an empty one.
																																onPostExecute(null, requestCode);
																																return;
																															}
																															oneresult = gson.fromJson(jsone, OneResult.class);
																															// The server's result field decides the branch.
																															// Result 0 on a third-party login opens
																															// BindingLogin, passing title, the provider type as
																															// "choose", and openid. For codes 0 and 1 it shows
																															// the server's content and restores the send button.
																															// A result other than 0 or 1 only reaches the final
																															// dismiss, with no message.
																															if (oneresult.getResult() == 0)
																															{
																																if (requestCode == 2)
																																{
																																	startActivity(new Intent(
																																			RegisterActivity.this,
																																			BindingLogin.class).putExtra("title", title).putExtra(
																																			"choose", type).putExtra("openid", openid));
																																}
																																else
																																{
																																	Log.e("ToastCustom", oneresult.getContent());
																																	ToastCustom.showToast(RegisterActivity.this, oneresult
																																			.getContent(), 1900);
																																	btnSend.setText(R.string.login_sendpsw);
																																	btnSend.setClickable(true);
																																}
																																DialogUtils.DismissProgressDialog();
																															}
																															else if (oneresult.getResult() == 1)
																															{
																																DialogUtils.DismissProgressDialog();
																																// Result 1 means success here: code 0 starts the
																																// resend countdown, code 1 moves to the next
																																// registration step, and code 2 stores the returned
																																// profile.
																																if (requestCode == 0)
																																{
																																	// 开启倒计时
																																	updateSendMess();
																																}
																																else if (requestCode == 1)
																																{
																																	ToastCustom.showToast(RegisterActivity.this,
																																			oneresult.getContent(), 1900);
																																	DialogUtils.DismissProgressDialog();
																																	Intent intent = new Intent(RegisterActivity.this,
																																			RegisterSetNameActivity.class);
																																	Bundle bundle = new Bundle();
																																	bundle.putString("username", et_account.getText()
																																			.toString());
																																	bundle.putString("password", et_password.getText()
																																			.toString());
																																	intent.putExtras(bundle);
																																	// Zeroing the shared counter makes the countdown
																																	// thread stop. If it is mid-sleep, it lowers the
																																	// counter to -1 and posts one last message; the
																																	// handler then sees a value that is not above 0 and
																																	// restores the send label before the loop ends.
																																	currntTime = 0;
																																	startActivity(intent);
																																}
																																else if (requestCode == 2)
																																{
																																	// The "querry" array is read from the already parsed
																																	// reply, and setPersonInfo uses only its first
																																	// element.
																																	List<LoginInfo> listtemp = JsonUtils.fromJson(jsone.getAsJsonArray(
																																			"querry").toString(),
																																			new TypeToken<List<LoginInfo>>()
																																			{
																																			});
																																	setPersonInfo(listtemp);
																																	DialogUtils.DismissProgressDialog();
																																}
																															}
																															// Runs for every non-empty reply, so the progress
																															// dialog closes even when the result is neither 0
																															// nor 1.
																															DialogUtils.DismissProgressDialog();
																														}
																													}

																													@Override
																													public void onCancelled(int requestCode)
																													{
																													}

																													@Override
																													public Object doInBackground(
																															Object jsonRequestData, int requestCode)
																													{
																														// Each code posts its own UTF-8 form: code 0 sends
																														// tel plus type "1", code 1 sends tel plus the typed
																														// code as "number", and code 2 sends openid plus the
																														// provider type ("qq", "wx" or "wb") chosen in
																														// onClick. Any other code posts nothing and returns
																														// null.
																														Map<String, String> params = new HashMap<String, String>();
																														String result = null;
																														// 获取短信验证码
																														if (requestCode == 0)
																														{
																															params.put("tel", et_account.getText().toString());
																															params.put("type", "1");
																															result = RequestDataManager.PostPersonData(
																																	"index.php?m=Api&a=sendNum", params, "UTF-8");
																															Log.e("result", result);
																														}
																														else if (requestCode == 1)
																														{
																															params.put("tel", et_account.getText().toString());
																															params.put("number", et_code.getText().toString());
																															result = RequestDataManager.PostPersonData(
																																	"index.php?m=Api&a=checkNum", params, "UTF-8");
																															Log.e("result", result);
																														}
																														else if (requestCode == 2)
																														{
																															params.put("openid", openid);
																															params.put("type", type);
																															result = RequestDataManager.PostPersonData(
																																	"index.php?m=Api&a=thirdLogin", params, "UTF-8");
																														}
																														return result;
																													}
																												};
	/**
	 * Static, so the countdown value lives beyond one instance of this screen. The countdown
	 * thread, the handler, the Back key and a successful code check all read or write it.
	 */
	public static int							currntTime		= 60;
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, here the main
	 * thread that builds the activity. That lets the countdown thread post plain messages while
	 * the button is changed only on the UI thread.
	 */
	Handler												myTimerSendHandler	= new Handler()
																												{
																													public void handleMessage(Message msg)
																													{
																														// While seconds remain, the button shows them in the
																														// register_time format and cannot be clicked; at 0
																														// or below it gets back its send label and can be
																														// clicked again.
																														if (currntTime > 0)
																														{
																															btnSend.setVisibility(View.VISIBLE);
																															btnSend.setText(StringFormat.stringToFormat(
																																	RegisterActivity.this, R.string.register_time,
																																	String.valueOf(currntTime)));
																															btnSend.setClickable(false);
																														}
																														else
																														{
																															btnSend.setVisibility(View.VISIBLE);
																															btnSend.setText(R.string.login_sendpsw);
																															btnSend.setClickable(true);
																														}
																													}
																												};

	/*******************************************************************************
	 * 初始化接受关闭本activity的接受器
	 */
	private void initBroadCast()
	{
		// 创建接收器
		mCloseBroadCastReceiver = new CloseBroadCastReceiver();
		// 创建意图过滤器
		IntentFilter intentFilter = new IntentFilter("com.vbo.video.ui.login_register_Activity.closetag");
		// 注册关闭本activity的接收器
		registerReceiver(mCloseBroadCastReceiver, intentFilter);
	}

	/* 接收器关闭本activity */
	public class CloseBroadCastReceiver extends BroadcastReceiver
	{
		/**
		 * Closes the screen when the close action arrives; setPersonInfo sends that action after a
		 * third-party login, so any screen registered for it closes too.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	}

	/**
	 * Pairs with the registration made in init through initBroadCast.
	 */
	@Override
	protected void onDestroy()
	{
		// 取消注册接收器
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	public void init()
	{
		setTitleString(getString(R.string.login_register));
		// The receiver is registered here, so the close broadcast only reaches this screen after
		// init has run.
		initBroadCast();
	}

	@Override
	protected int getCurrentLayoutID()
	{
		return R.layout.activity_register;
	}

	@Override
	protected void LeftTopButtonClick()
	{
		finish();
	}

	@Override
	protected void RightTopButtonClick()
	{
	}

	@Override
	protected void onBackKeyDown()
	{
		// Ends the countdown thread before leaving, by the same stop path described for a
		// successful code check.
		currntTime = 0;
		finish();
	}

	@Override
	public void initView()
	{
		// The click listeners and the request callbacks read these fields, so they must be bound
		// before initListener runs or any request is sent.
		et_account = generateFindViewById(R.id.et_account);
		et_password = generateFindViewById(R.id.et_password);
		et_code = generateFindViewById(R.id.et_code);
		btnSend = generateFindViewById(R.id.btnSend);
		btnNext = generateFindViewById(R.id.btnNext);
		btnCountdown = generateFindViewById(R.id.btnCountdown);
		WXLogin = generateFindViewById(R.id.WXLogin);
		WBLogin = generateFindViewById(R.id.WBLogin);
		QQLogin = generateFindViewById(R.id.QQLogin);
	}

	@Override
	public void InitData()
	{
	}

	@Override
	public void initListener()
	{
		btnSend.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		WXLogin.setOnClickListener(this);
		WBLogin.setOnClickListener(this);
		QQLogin.setOnClickListener(this);
	}

	/**
	 * The checks run in order, and the first one that fails shows its own toast and returns false.
	 * Account and password are trimmed only to test for emptiness, and the code is not trimmed.
	 * The password must be 6 to 16 characters, counted untrimmed. Example: account "13800000000"
	 * with password "abc123" passes; the same account with "abc12" (5 characters) gets the length
	 * toast.
	 */
	private boolean ischeck()
	{
		boolean flag = false;
		String account = et_account.getText().toString();
		String password = et_password.getText().toString();
		String code = et_code.getText().toString();

		if (account.trim().length() == 0)
		{
			ToastCustom.showToast(this, getResources().getString(R.string.login_emptyAccount), 1900);
			et_account.requestFocus();
		}
		else if (password.trim().length() == 0)
		{
			ToastCustom.showToast(this, getResources().getString(R.string.login_emptyPW), 1900);
			et_password.requestFocus();
		}
		else if (code.length() == 0)
		{
			ToastCustom.showToast(this, getResources().getString(R.string.login_inputcode), 1900);
			et_code.requestFocus();
		}
		else if (password.length() > 5 && password.length() <= 16)
		{
			// The account is non-empty at this point, so taking its first character is safe. An
			// 11-character value starting with "1" passes without any digit check.
			if ((account.substring(0, 1).equals("1") && account.length() == 11) || Tool.isEmail(account))
			{
				flag = true;
			}
			else
			{
				ToastCustom.showToast(this, getResources().getString(R.string.login_inputPhoneNo), 1900);
			}
		}
		else
			ToastCustom.showToast(this, getString(R.string.login_password_lenth), 1900);
		return flag;
	}

	/**
	 * Applies the same account rule as ischeck but needs no password or code, so the code can be
	 * requested first.
	 */
	private void sendCode()
	{
		String account = et_account.getText().toString();
		if (Tool.isEmpty(account))
		{
			ToastCustom.showToast(this, R.string.register_send_code_null, 2000);
		}
		else if ((account.substring(0, 1).equals("1") && account.length() == 11) || Tool.isEmail(account))
		{
			DialogUtils.startProgressDialog(this);
			// Disabling the button before posting stops repeated taps from sending twice.
			// onPostExecute re-enables it on an error or result 0, and the countdown takes over on
			// result 1.
			btnSend.setClickable(false);
			exeRequest(0, null, interactive);
		}
		else
		{
			ToastCustom.showToast(this, R.string.login_inputPhoneNo, 2000);
		}
	}

	/**
	 * Resets the counter to 60 and starts a thread that sleeps one second, lowers the counter and
	 * posts an empty message, once per loop. That gives about 60 ticks, and the last one, at 0,
	 * restores the button. An interrupt is only printed and the loop goes on.
	 */
	private void updateSendMess()
	{
		currntTime = 60;
		new Thread(new Runnable()
		{
			public void run()
			{
				while (currntTime > 0)
				{
					try
					{
						Thread.sleep(1000);
						currntTime--;
						myTimerSendHandler.sendEmptyMessage(0);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				if (currntTime == 0)
				{

				}
			}
		}).start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnSend:
				// 发送验证码
				sendCode();
				break;

			case R.id.btnNext:
				// 下一步
				if (ischeck())
				{
					// The network check runs only for the Next step, after the fields pass
					// validation.
					if (!NetworkTools.isNetworkAvailable(this))
					{
						ToastCustom.showToast(this, getString(R.string.is_not_internet), 1900);
						return;
					}
					DialogUtils.startProgressDialog(this);
					exeRequest(1, null, interactive);
				}
				break;

			case R.id.QQLogin:
				// QQ登录
				type = "qq";
				// The provider type set here later routes onActivityResult and is sent to
				// thirdLogin, and the title is passed on to BindingLogin.
				title = "绑定账号";
				qq();
				break;

			case R.id.WXLogin:
				// 微信登录
				type = "wx";
				title = "绑定账号";
				weixin();
				break;

			case R.id.WBLogin:
				// 微博登录
				type = "wb";
				title = "绑定账号";
				weibo();
				break;

			default:
				break;
		}
	}

	/**
	 * 第三方登录
	 */
	private void qq()
	{
		// The Tencent instance is a static field on LoginActivity. It is created on first use and
		// then shared, and the login result goes to loginListener.
		if (LoginActivity.mTencent == null)
		{
			LoginActivity.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		LoginActivity.mTencent.login(this, "all", loginListener);
	}

	/**
	 * BaseUiListener drops null or empty responses with a toast; only a non-empty JSONObject
	 * reaches doComplete here.
	 */
	IUiListener	loginListener				= new BaseUiListener()
																		{
																			@Override
																			protected void doComplete(JSONObject values)
																			{
																				Log.d("SDKQQAgentPref",
																						"AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
																				initOpenidAndToken(values);
																			}
																		};

	/**
	 * openid is stored before the check, but the thirdLogin request is sent only if token, expiry
	 * and openid are all non-empty. A missing key makes getString throw, and the exception is
	 * caught with no message shown.
	 */
	public void initOpenidAndToken(JSONObject jsonObject)
	{
		try
		{
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			this.openid = openId;
			if (!(TextUtils.isEmpty(token)) && !(TextUtils.isEmpty(expires)) && !(TextUtils.isEmpty(openId)))
			{
				LoginActivity.mTencent.setAccessToken(token, expires);
				LoginActivity.mTencent.setOpenId(openId);
				exeRequest(2, openId, interactive);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Builds the Weibo auth settings (app key, redirect address, scopes) and starts SSO. The
	 * result comes back through onActivityResult into authorizeCallBack, which reports to
	 * AuthListener.
	 */
	private void weibo()
	{
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(RegisterActivity.this, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * Routes the result by the provider last chosen in onClick, so only the SDK that started the
	 * sign-in flow handles it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if ("qq".equals(type))
		{
			Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener);
		}
		if ("wb".equals(type))
		{
			if (mSsoHandler != null)
			{
				mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
			}
		}
	}

	/**
	 * Creates the WeChat API once on the application singleton and reuses it. If the app is
	 * missing, it shows a toast; otherwise it registers and sends an auth request for the
	 * snsapi_userinfo scope.
	 */
	private void weixin()
	{
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		if (MyApplication.getInstance().mWeixinAPI == null)
		{
			MyApplication.getInstance().mWeixinAPI = WXAPIFactory.createWXAPI(RegisterActivity.this,
					"YOUR_WX_APP_ID", true);
		}
		// 判断是否未安装
		if (!MyApplication.getInstance().mWeixinAPI.isWXAppInstalled())
		{
			Toast.makeText(getApplicationContext(), "没有安装微信", Toast.LENGTH_LONG).show();
		}
		else
		{
			// 注册appId_key, 注册到微信
			MyApplication.getInstance().mWeixinAPI.registerApp("YOUR_WX_APP_ID");
			// 用于封装SendAuth.Req信息
			SendAuth.Req request = new SendAuth.Req();
			request.scope = "snsapi_userinfo";
			request.state = "wechat_sdk_video";
			MyApplication.getInstance().mWeixinAPI.sendReq(request);
		}
	}

	/**
	 * Receives the Weibo SSO outcome. A valid session sends its uid as openid to thirdLogin; an
	 * invalid one shows the failure text, with the returned code added if there is one.
	 */
	class AuthListener implements WeiboAuthListener
	{
		@Override
		public void onComplete(Bundle values)
		{
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			mAccessToken.getPhoneNum();
			if (mAccessToken.isSessionValid())
			{
				openid = mAccessToken.getUid();
				exeRequest(2, mAccessToken.getUid(), interactive);
				Toast.makeText(RegisterActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code))
				{
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(RegisterActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}
		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(RegisterActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Filters QQ responses: null or an empty JSONObject shows a toast, and anything else is cast
	 * to JSONObject and passed to doComplete, which subclasses override. Errors and cancels are
	 * ignored.
	 */
	private class BaseUiListener implements IUiListener
	{
		@Override
		public void onComplete(Object response)
		{
			if (null == response)
			{
				ToastCustom.showToast(RegisterActivity.this, "返回为空", 1900);
			}
			else
			{
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length() == 0)
				{
					ToastCustom.showToast(RegisterActivity.this, "返回为空", 1900);
				}
				else
				{
					doComplete((JSONObject) response);
				}
			}
		}

		protected void doComplete(JSONObject values)
		{}

		@Override
		public void onError(UiError e)
		{}

		@Override
		public void onCancel()
		{
		}
	}

	/**
	 * 
	 * 设置个人信息
	 * 
	 * @param listtemp
	 */
	private void setPersonInfo(List<LoginInfo> listtemp)
	{
		// 成功之后保存个人用户信息
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.id", listtemp.get(0).id);
		// Every value comes from the first LoginInfo, so the list must hold at least one entry or
		// get(0) throws.
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.birth", listtemp.get(0).dateofbirth);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.sex", listtemp.get(0).sex);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.username", listtemp.get(0).username);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.status", listtemp.get(0).status);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.nickname", listtemp.get(0).nickname);
		SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.password", listtemp.get(0).password);
		// Marks auto-login and first login done before the close broadcast goes out.
		CommonMethod.setIsAutoLoginSave(true);
		// 设置首次成功登录
		SharedPreferencesUtil.setPrefBoolean("isFirst", false);
		// 发送关闭页面的广播
		sendBroadcast(new Intent("com.vbo.video.ui.login_register_Activity.closetag"));

		// Opens the main screen and closes this one, since the broadcast it just sent may not have
		// reached its receiver yet.
		startActivity(new Intent(RegisterActivity.this, MainActivity.class));
		finish();
	}
}
