/*
 * Sets up the process and holds shared handles: onCreate publishes the instance and the
 * application context through static getters, sets up the image loader every adapter relies on,
 * starts push messaging and launches MobileService. Until onCreate runs, getInstance and
 * getContext return null.
 */
package com.mobile.sns.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.mobile.sns.MainActivity;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.utils.ToastCustom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

public class MyApplication extends Application {

	private static MyApplication instance;
	private static Context context;
	/**
	 * This class never sets these public handles; they stay null until assigned from outside.
	 */
	public IWXAPI mWeixinAPI;
	public Tencent mTencentAPI;
	public MainActivity main;
	private String apkurl;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		startService(new Intent(this, MobileService.class));
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return context;
	}

	public void setApkurl(String url) {
		apkurl = url;
	}

	public String getApkurl() {
		return apkurl;
	}

	/**
	 * Opens the shop app on the given link, or says that it is not installed.
	 */
	public static void gotoOtherAPP(String url, Context ctx) {
		try {
			// Serves only as a presence check: a missing package throws NameNotFoundException,
			// which shows the toast and returns without launching anything.
			ctx.getPackageManager().getPackageInfo("com.vbo.shop", 0);
		} catch (PackageManager.NameNotFoundException e) {
			ToastCustom.showToast(ctx, "没有安装V播商城！", 1900);
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("com.vbo.shop.ui.WelcomeActivity.url", url);
		intent.putExtras(bundle);
		intent.setComponent(new ComponentName("com.vbo.shop", "com.vbo.shop.ui.WelcomeActivity"));
		// Needed because ctx may be a non-activity context, such as the application context, which
		// cannot start an activity without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
