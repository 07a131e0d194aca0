package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo SDK 4.x exception type (not in any served package).
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
