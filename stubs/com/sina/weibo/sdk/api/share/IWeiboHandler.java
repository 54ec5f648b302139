// Stand-in for the Sina Weibo SDK, which no registry serves: told how a share ended.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse resp);
    }
}
