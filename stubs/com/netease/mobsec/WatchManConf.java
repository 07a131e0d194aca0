/*
 * Stand-in for the NetEase WatchMan (易盾) device-risk SDK (com.netease.mobsec, not served by any
 * registry): the collection switches handed to WatchMan.init.
 */
package com.netease.mobsec;

public class WatchManConf {
    private boolean collectApk;
    private boolean collectSensor;

    public void setCollectApk(boolean collectApk) {
        this.collectApk = collectApk;
    }

    public void setCollectSensor(boolean collectSensor) {
        this.collectSensor = collectSensor;
    }
}
