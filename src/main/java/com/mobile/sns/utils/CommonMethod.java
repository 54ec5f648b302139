/*
 * Reads and writes the "autologin" flag in the private "sns_settings" preferences, defaulting to
 * false. Each call reassigns the shared static sharedPreferences field before using it.
 */
package com.mobile.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.sns.application.MyApplication;

public class CommonMethod {
 
	public  static  boolean  getIsAutoLoginSavedData(Context c){
		sharedPreferences =c.getSharedPreferences( "sns_settings", Context.MODE_PRIVATE);
		return  sharedPreferences.getBoolean("autologin", false);
	}
	public static SharedPreferences sharedPreferences = null;
	public static void setIsAutoLoginSave(boolean isclick){
		sharedPreferences = MyApplication.getContext().getSharedPreferences( "sns_settings", Context.MODE_PRIVATE);
	      // commit writes synchronously, so the flag is on disk before this method returns.
	      sharedPreferences.edit().putBoolean( "autologin",  isclick).commit();
}
}
