// Stand-in for the WeChat SDK, which no registry serves: a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
