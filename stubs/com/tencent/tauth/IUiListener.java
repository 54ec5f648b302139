// Stand-in for the Tencent QQ SDK, which no registry serves: told how a sign-in or share ended.
package com.tencent.tauth;

public interface IUiListener {
    /** response is an org.json.JSONObject. */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
