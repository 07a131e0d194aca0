/*
 * Stand-in for the Sina Weibo SDK 4.x text of a share (not in any served package): the text only.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
