/*
 * Stand-in for the Sina Weibo SDK 4.x share message (not in any served package): its text part.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
