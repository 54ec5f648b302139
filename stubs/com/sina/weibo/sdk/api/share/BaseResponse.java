// Stand-in for the Sina Weibo SDK, which no registry serves: how a share ended (WBConstants.ErrorCode).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
