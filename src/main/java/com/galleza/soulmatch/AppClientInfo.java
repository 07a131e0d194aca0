/*
 * Holds an app ID, channel and device ID; only the app ID can be set, the other two are only read.
 */
package com.galleza.soulmatch;

public class AppClientInfo {

    private String appId;
    private String channel;
    private String deviceId;

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
