/*
 * Shows a dimmed, full-screen share panel for one video and sends that video's link to WeChat chat
 * or Moments, Weibo, QQ Zone or the clipboard. initView reads the video id, type, title, content
 * and image from the launching intent and builds the shared link filePath from the id and type. It
 * also wires the buttons and creates the Weibo API that the Weibo click and onNewIntent depend on.
 * onClick picks the target, and each share method packs title, content and filePath into that
 * platform's request. The WeChat and QQ API objects are created once and kept on the MyApplication
 * singleton. Results return through onNewIntent and onResponse for the Weibo app, a
 * WeiboAuthListener for Weibo without the app, and BaseUiListener via onActivityResult for QQ;
 * successes toast and call HttpUtil.setIntegral with 22.
 */
package com.mobile.sns.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.utils.AccessTokenKeeper;
import com.mobile.sns.utils.HttpUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.WeiChatUtil;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener,
		IWeiboHandler.Response {
	/**
	 * Set by onClick to 0 for either WeChat button, 1 for QQ and 2 for Weibo; stays -1 until a
	 * share button is pressed.
	 */
	private int type = -1;

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Toasts the Weibo result code for shareToWeibo's handleWeiboResponse call; unlike onResponse
	 * it does not call setIntegral on success, and codes other than OK, cancel and fail show
	 * nothing.
	 */
	private IWeiboHandler.Response WeiboResponse=new IWeiboHandler.Response() {

		@Override
		public void onResponse(BaseResponse baseResp) {
			switch(baseResp.errCode)
			{
				case WBConstants.ErrorCode.ERR_OK:
					Toast.makeText(ShareActivity.this,R.string.weibosdk_demo_toast_share_success,Toast.LENGTH_LONG).show();
					break;
				case WBConstants.ErrorCode.ERR_CANCEL:

					Toast.makeText(ShareActivity.this,R.string.weibosdk_demo_toast_share_canceled,Toast.LENGTH_LONG).show();

					break;
				case WBConstants.ErrorCode.ERR_FAIL:

					Toast.makeText(ShareActivity.this,getString(R.string.weibosdk_demo_toast_share_failed)+"Error Message: " + baseResp.errMsg,Toast.LENGTH_LONG).show();

					break;
			}
		}
	};

	@Override
	public void init() {
		setTitleString("分享");
		setBlurEffect();
	}

	private void initWeibo() {
		// Runs once from initView, and registerApp comes before any sendRequest this activity
		// makes.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
	}

	protected void setBlurEffect() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 1.0f; // 这句就是设置窗口里decor的view的透明度
		wl.dimAmount = 0.8f; // 这个是设置除了dialog以外的地方的透明度
		window.setAttributes(wl);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
		// After the dim and alpha values are applied, the window is stretched to fill the screen
		// in both directions.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

	}


	/**
	 * Any extra missing from the intent leaves its field null; string concatenation then writes
	 * "null" into filePath or the shared text.
	 */
	private String video_id;
	private String video_type;
	private String shareContent;
	private String shareImage;
	private String shareTitle;

	private String filePath;

	@Override
	public void initView() {
		video_id = getIntent().getStringExtra("video_id");
		video_type = getIntent().getStringExtra("video_type");
        shareContent=getIntent().getStringExtra("shareContent");
        shareImage=getIntent().getStringExtra("shareImage");
        shareTitle=getIntent().getStringExtra("shareTitle");

		// For example, video_id "12" and video_type "3" give a link ending in
		// "id/12/category_id/3".
		filePath = "http://media.example/Home/VDetail/index/id/"
				+ video_id + "/category_id/" + video_type;
		
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_pyq).setOnClickListener(this);
		findViewById(R.id.share_wb).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_lianjie).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		// Created last in initView; the Weibo branch of onClick and onNewIntent dereference
		// mWeiboShareAPI, so they need initView to have run first.
		initWeibo();
	}

	@Override
	public void InitData() {

	}

	@Override
	public void initListener() {
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_share;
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
		// Each share branch records the target in type before calling its share method; the cancel
		// button only closes the panel.
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.share_weixin:
			type = 0;
			shareToWeixin(true);
			break;
		case R.id.share_pyq:
			type = 0;
			shareToWeixin(false);
			break;
		case R.id.share_wb:
			type = 2;
			// With the Weibo app installed, the request goes to the app and the result comes back
			// through onNewIntent; otherwise shareToWeibo sends it with an auth info and stored
			// token instead.
			if (mWeiboShareAPI.isWeiboAppInstalled()) {
				// 1. 初始化微博的分享消息
				// 用户可以分享文本、图片、网页、音乐、视频中的一种
				sendMultiMessage(true, true, true, false, true, false);
			} else {
				shareToWeibo();
			}
			break;
		case R.id.share_qq:
			type = 1;
			shareToQq();
			break;
		case R.id.share_lianjie:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The clip's label is shareTitle and its text is the link itself.
			clipboard.setPrimaryClip(ClipData.newPlainText(shareTitle, filePath));
			ToastCustom.showToast(this, "链接已复制", 1900);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				Toast.makeText(ShareActivity.this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				HttpUtil.setIntegral(22, this);
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:

				Toast.makeText(ShareActivity.this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();

				break;
			case WBConstants.ErrorCode.ERR_FAIL:

				Toast.makeText(ShareActivity.this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,Toast.LENGTH_LONG).show();

				break;
		}
	}
	/**
	 * Builds a message holding the text object from getTextObj when hasText is set and hands it to
	 * the Weibo client, using the current time in milliseconds as the request's transaction id.
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice)
	{
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The Weibo client returns its result as a new intent to this activity, and
		// handleWeiboResponse routes it to this activity's onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	@SuppressLint("ShowToast")
	private void shareToWeixin(boolean flag) {
		// The flag is written before the install check, so it is set even when WeChat turns out to
		// be missing.
		SharedPreferencesUtil.setPrefBoolean("com.mobile.sns.common.WeiChatBack", true);// 标记是从微信分享页面返回的

		// Created lazily on the application singleton, so every later WeChat share reuses the same
		// API object.
		if (MyApplication.getInstance().mWeixinAPI == null) {
			MyApplication.getInstance().mWeixinAPI = WXAPIFactory
					.createWXAPI(
							this,
							"YOUR_WEIXIN_APP_ID",true);
		}

		if (!MyApplication.getInstance().mWeixinAPI.isWXAppInstalled()) {
			Toast.makeText(this, "没有安装微信", Toast.LENGTH_LONG).show();
		} else {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = filePath;

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.description = shareContent;
			// The thumbnail is always the bundled app icon; shareImage is not used for WeChat.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.desktop_icon);

			msg.thumbData = WeiChatUtil.bmpToByteArray(thumb, true);
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Produces "text" followed by the current milliseconds, e.g. "text" and 123456 give
			// "text123456".
			req.transaction = buildTransaction("text");// 用于唯一标识一个请求
			req.message = msg;
			// The chat button passes true, so the share goes to a chat session; the Moments button
			// passes false, which selects the timeline.
			req.scene = flag ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;

			// 调用api接口发送数据到微信
			MyApplication.getInstance().mWeixinAPI.sendReq(req);
		}
	}

	private String buildTransaction(String type) {// 用于创建一个唯一表示
		// A null prefix yields the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + String.valueOf(System.currentTimeMillis());
	}
    /**
     * Used when the Weibo app is absent; sends a text-only request with the scopes in AuthInfo and
     * any saved token, and only onComplete reacts, by toasting success and calling setIntegral.
     */
    private void shareToWeibo(){
        mWeiboShareAPI.handleWeiboResponse(new Intent(), WeiboResponse);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        // With no saved token the request goes out with an empty string.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(ShareActivity.this, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException( WeiboException arg0 ) {
            }

            @Override
            public void onComplete( Bundle bundle ) {
                ToastCustom.showToast(ShareActivity.this, "分享成功！", 1900);
                HttpUtil.setIntegral(22, ShareActivity.this);
                Oauth2AccessToken.parseAccessToken(bundle);
            }

            @Override
            public void onCancel() {
            }
        });
    }
	/**
	 * 创建多媒体（网页）消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareTitle;
		mediaObject.description = shareContent;
		// 设置 Bitmap 类型的图片到网页对象里
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.vbo_icon1);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = filePath;
		mediaObject.defaultText = shareTitle;
		return mediaObject;
	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// Text is the title, a newline and the link, e.g. title "Clip" gives "Clip" on one line
		// and filePath on the next.
		textObject.text = shareTitle+"\n"+filePath;
		return textObject;
	}

	/**
	 * Replaced by each shareToQq call; onActivityResult passes it to Tencent, so it is null if no
	 * QQ share has started.
	 */
	private BaseUiListener mBaseUiListener;

	private void shareToQq() {
		
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareTitle);
		params.putString("summary",
				shareContent);
		params.putString("targetUrl",
				filePath);
		// The single image URL is shareImage, which may be null when the intent lacked it.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls
				.add(shareImage);
		params.putStringArrayList("imageUrl", imageUrls);
		// 首选分享到qq空间
		params.putInt("cflag", 1);
		// Created lazily on the application singleton, like the WeChat API, and reused afterwards.
		if (MyApplication.getInstance().mTencentAPI == null) {
			MyApplication.getInstance().mTencentAPI = Tencent.createInstance(
					"YOUR_QQ_APP_ID", this);
		}
		mBaseUiListener = new BaseUiListener();
		MyApplication.getInstance().mTencentAPI.shareToQzone(this, params, mBaseUiListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent mTencentAPI = MyApplication.getInstance().mTencentAPI;
		// Tencent matches the returned activity result to the QQ share and calls back
		// mBaseUiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				mBaseUiListener);
	}

	/**
	 * Turns QQ share callbacks into toasts; only onComplete also calls setIntegral with 22.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			ToastCustom.showToast(ShareActivity.this, "分享成功", 1900);
			HttpUtil.setIntegral(22, ShareActivity.this);
		}

		@Override
		public void onError(UiError e) {
			// A missing errorDetail shows the fixed "没有qq" toast; otherwise the detail text itself
			// is shown.
			if (e.errorDetail == null) {
				ToastCustom.showToast(ShareActivity.this, "没有qq", 1900);
			} else {
				ToastCustom.showToast(ShareActivity.this, e.errorDetail, 1900);
			}
		}

		@Override
		public void onCancel() {
			ToastCustom.showToast(ShareActivity.this, "取消分享", 1900);
		}
	}
}
