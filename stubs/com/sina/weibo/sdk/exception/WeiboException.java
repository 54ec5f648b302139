// Stand-in for the Sina Weibo SDK, which no registry serves: a sign-in or share that could not be done.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
