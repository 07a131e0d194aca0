/*
 * Stand-in for vivo push SDK's com.vivo.push.model.UPSNotificationMessage; the SDK is served by no
 * registry. Only the skip content the app reads.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String skipContent;

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
