// Stand-in for the Sina Weibo SDK, which no registry serves: what a share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
