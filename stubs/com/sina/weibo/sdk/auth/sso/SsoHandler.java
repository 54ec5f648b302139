// Stand-in for the Sina Weibo SDK, which no registry serves. There is no Weibo here: authorize() signs in a
// stand-in identity, one numeric uid per process (made from a random UUID) with a fresh token each time, and hands
// the listener the Bundle Oauth2AccessToken.parseAccessToken reads. Nothing opens another activity, so
// authorizeCallBack has nothing to handle.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private static final String UID = String.valueOf(1000000000L
            + Math.floorMod(UUID.randomUUID().getMostSignificantBits(), 9000000000L));
    // Seconds a token lasts.
    private static final String EXPIRES_IN = "2592000";

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /** Answers on the main looper, as the sign-in comes back after the caller returns. */
    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", UID);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
