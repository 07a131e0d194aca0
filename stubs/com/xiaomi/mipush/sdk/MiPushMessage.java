/*
 * Stand-in for Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.MiPushMessage; the SDK is served by no
 * registry. Only the content the app reads.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
