// Stand-in for the WeChat SDK, which no registry serves: the API object WXAPIFactory makes.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
