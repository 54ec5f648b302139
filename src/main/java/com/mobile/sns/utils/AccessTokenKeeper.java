/*
 * Rebuilds a Weibo OAuth token from the uid, access_token and expires_in strings stored in the
 * com_weibo_sdk_android preferences, and passes them as a Bundle to the SDK's parser.
 */
package com.mobile.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Reads the Weibo token kept in the preferences; null when none is kept. */
public class AccessTokenKeeper {

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE);
		String token = pref.getString("access_token", "");
		// A missing uid or expires_in becomes an empty string and is still passed on.
		if (token.length() == 0) {
			return null;
		}
		Bundle values = new Bundle();
		values.putString("uid", pref.getString("uid", ""));
		values.putString("access_token", token);
		values.putString("expires_in", pref.getString("expires_in", ""));
		return Oauth2AccessToken.parseAccessToken(values);
	}
}
