package com.galleza.soulmatch;

/**
 * What DeviceInfoManager knows about the device: read from the system in init/refresh, or set
 * through its builder. Fields stay null until something fills them.
 */
public class DeviceState {
    public String appId;
    public String userAgent;
    public String imsi;
    public String imei;
    public String iccid;
    public String sdkVersion;
    public String manufacturer;
    public String connectionType;
    public String mtId;
    public String mtxId;
    public String languageCode;
    public String clientVersion;
    public String channelCode;
    public String[] wifiInfo;
    public String deviceId;
    public String androidVersion;
    public String osVersion;
    public String vendor;
    public String model;
    public String ramInfo;
    public String bssid;
    public String ssid;
    public String simSerial;
    public String networkType;
}
