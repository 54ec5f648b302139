package com.mobile.sns.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mobile.sns.application.MyApplication;

/** The app's settings and logged-in user, kept in the default preferences. */
public class SharedPreferencesUtil {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
	}

	/** Log-out writes a boolean under the password key; a value that is not text reads as the default. */
	public static String getPrefString(String key, String defValue) {
		Object value = prefs().getAll().get(key);
		return value instanceof String ? (String) value : defValue;
	}

	public static void setPrefString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void setPrefBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void setPrefBooneanContext(String key, boolean value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void clearPreference(SharedPreferences p) {
		p.edit().clear().commit();
	}

	/** After a log-in: push on, and ask before playing off Wi-Fi (the system settings' toggles). */
	public static void setWifiTuisong() {
		setPrefBoolean("tb_push", true);
		setPrefBoolean("tb_wifi_gprs", true);
	}
}
