/*
 * Holds a set of client, device and session fields, each starting as an empty string, and turns
 * them into five request shapes: two query strings, a plain map and two HttpParams. Each
 * serializer reads the volatile sessionIds reference once, so uid and sid come from the same array
 * even if another thread swaps it mid-build. The plain variants send the device id, imsi and imei
 * as they are under devi, imsi and imei. The event variants (toEventString, toMap,
 * toEventHttpParams) pass those three values through DeviceInfoManager.encode and send them under
 * evid, msid and meid.
 */
package com.galleza.soulmatch;

import android.util.Log;

import com.quavatro.ingkee.mechanism.http.HttpParams;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AtomParamsModel {
    private static final String TAG = "AtomModel";

    protected String appId = "";
    protected String userAgent = "";
    protected String imsi = "";
    protected String imei = "";
    protected String iccid = "";

    protected String osVersion = "";
    protected String devName = "";
    protected String deviceId = "";
    protected String languageCode = "";
    protected String mtId = "";

    protected String channelCode = "";
    protected String mtxId = "";
    protected String clientVersion = "";
    protected String connectionType = "";
    protected String vv = "";

    protected String smid = "";
    protected String logId = "";

    protected String cpuInfo = "";
    protected String ramInfo = "";
    protected String ndId = "";
    protected String sourceInfo = "";
    protected String protocol = "";
    protected String oaid = "";

    // 0:uid 1:sid
    protected volatile String[] sessionIds = new String[2];

    /**
     * The array is created as new String[2], so this returns null until slot 0 is assigned.
     */
    public String getUid() {
        return sessionIds[0];
    }

    public String getSid() {
        return sessionIds[1];
    }

    public String getOaId() {
        return oaid;
    }

    @Override
    public String toString() {
        // A single read of the volatile field: later writes that replace the array cannot mix a
        // uid from one array with a sid from another in this string.
        String[] ids = this.sessionIds;
        // Only ua, mtid, mtxid, smid and logid are percent-encoded; every other value is appended
        // exactly as stored. A null uid or sid appends the text "null", for example "uid=null&".
        // Keys follow one fixed order and the string has no trailing "&".
        StringBuffer sb = new StringBuffer()
                .append("lc").append("=").append(languageCode).append("&")
                .append("cv").append("=").append(clientVersion).append("&")
                .append("cc").append("=").append(channelCode).append("&")
                .append("ua").append("=").append(urlEncode(userAgent)).append("&")
                .append("uid").append("=").append(ids[0]).append("&")
                .append("sid").append("=").append(ids[1]).append("&")
                .append("devi").append("=").append(deviceId).append("&")
                .append("imsi").append("=").append(imsi).append("&")
                .append("imei").append("=").append(imei).append("&")
                .append("icc").append("=").append(iccid).append("&")
                .append("conn").append("=").append(connectionType).append("&")
                .append("vv").append("=").append(vv).append("&")
                .append("aid").append("=").append(appId).append("&")
                .append("osversion").append("=").append(osVersion).append("&")
                .append("mtid").append("=").append(urlEncode(mtId)).append("&")
                .append("mtxid").append("=").append(urlEncode(mtxId)).append("&")
                .append("proto").append("=").append(protocol).append("&")
                .append("smid").append("=").append(urlEncode(smid)).append("&")
                .append("logid").append("=").append(urlEncode(logId)).append("&")
                .append("cpu").append("=").append(cpuInfo).append("&")
                .append("ram").append("=").append(ramInfo).append("&")
                .append("ndid").append("=").append(ndId).append("&")
                .append("source_info").append("=").append(sourceInfo).append("&")
                .append("dev_name").append("=").append(devName).append("&")
                .append("oaid").append("=").append(oaid);

        return sb.toString();
    }

    public String toEventString() {
        String[] ids = this.sessionIds;
        // Uses the same keys, order and encoding as toString, except that device id, imsi and imei
        // go through DeviceInfoManager.encode under the keys evid, msid and meid. Their encoded
        // output is appended without URL encoding.
        StringBuffer sb = new StringBuffer()
                .append("lc").append("=").append(languageCode).append("&")
                .append("cv").append("=").append(clientVersion).append("&")
                .append("cc").append("=").append(channelCode).append("&")
                .append("ua").append("=").append(urlEncode(userAgent)).append("&")
                .append("uid").append("=").append(ids[0]).append("&")
                .append("sid").append("=").append(ids[1]).append("&")
                .append("evid").append("=").append(DeviceInfoManager.getInstance().encode(deviceId)).append("&")
                .append("msid").append("=").append(DeviceInfoManager.getInstance().encode(imsi)).append("&")
                .append("meid").append("=").append(DeviceInfoManager.getInstance().encode(imei)).append("&")
                .append("icc").append("=").append(iccid).append("&")
                .append("conn").append("=").append(connectionType).append("&")
                .append("vv").append("=").append(vv).append("&")
                .append("aid").append("=").append(appId).append("&")
                .append("osversion").append("=").append(osVersion).append("&")
                .append("mtid").append("=").append(urlEncode(mtId)).append("&")
                .append("mtxid").append("=").append(urlEncode(mtxId)).append("&")
                .append("proto").append("=").append(protocol).append("&")
                .append("smid").append("=").append(urlEncode(smid)).append("&")
                .append("logid").append("=").append(urlEncode(logId)).append("&")
                .append("cpu").append("=").append(cpuInfo).append("&")
                .append("ram").append("=").append(ramInfo).append("&")
                .append("ndid").append("=").append(ndId).append("&")
                .append("source_info").append("=").append(sourceInfo).append("&")
                .append("dev_name").append("=").append(devName).append("&")
                .append("oaid").append("=").append(oaid);
        return sb.toString();
    }

    public Map<String, String> toMap() {
        // Uses the same key set as toEventString, but no value is URL-encoded, so ua carries the
        // raw user agent. A HashMap accepts null, so an unset uid or sid is stored as a null value
        // rather than the text "null".
        Map<String, String> map = new HashMap<>();
        String[] ids = this.sessionIds;

        map.put("lc", languageCode);
        map.put("cv", clientVersion);
        map.put("cc", channelCode);
        map.put("ua", userAgent);
        map.put("uid", ids[0]);
        map.put("sid", ids[1]);
        map.put("evid", DeviceInfoManager.getInstance().encode(deviceId));
        map.put("msid", DeviceInfoManager.getInstance().encode(imsi));
        map.put("meid", DeviceInfoManager.getInstance().encode(imei));
        map.put("icc", iccid);
        map.put("conn", connectionType);
        map.put("vv", vv);

        map.put("aid", appId);
        map.put("osversion", osVersion);

        map.put("proto", protocol);
        map.put("smid", smid);

        map.put("mtid", mtId);
        map.put("mtxid", mtxId);
        map.put("logid", logId);

        map.put("cpu", cpuInfo);
        map.put("ram", ramInfo);
        map.put("ndid", ndId);
        map.put("source_info", sourceInfo);
        map.put("dev_name", devName);
        map.put("oaid", oaid);
        return map;
    }

    public HttpParams toHttpParams() {
        // Uses the same keys as toString (devi, imsi, imei carry raw values), but every value is
        // passed unencoded, including ua, mtid, mtxid, smid and logid.
        HttpParams params = new HttpParams();
        String[] ids = this.sessionIds;

        params.put("lc", languageCode);
        params.put("cv", clientVersion);
        params.put("cc", channelCode);
        params.put("ua", userAgent);
        params.put("uid", ids[0]);
        params.put("sid", ids[1]);
        params.put("devi", deviceId);
        params.put("imsi", imsi);
        params.put("imei", imei);
        params.put("icc", iccid);
        params.put("conn", connectionType);
        params.put("vv", vv);

        params.put("aid", appId);
        params.put("osversion", osVersion);

        params.put("proto", protocol);
        params.put("smid", smid);

        params.put("mtid", mtId);
        params.put("mtxid", mtxId);
        params.put("logid", logId);

        params.put("cpu", cpuInfo);
        params.put("ram", ramInfo);
        params.put("ndid", ndId);
        params.put("source_info", sourceInfo);
        params.put("dev_name", devName);
        params.put("oaid", oaid);
        return params;
    }

    /**
     * Uses the HttpParams form of toMap's key set: evid, msid and meid are encoded through
     * DeviceInfoManager, and all other values go in raw.
     */
    public HttpParams toEventHttpParams() {
        HttpParams params = new HttpParams();
        String[] ids = this.sessionIds;
        params.put("lc", languageCode);
        params.put("cv", clientVersion);
        params.put("cc", channelCode);
        params.put("ua", userAgent);
        params.put("uid", ids[0]);
        params.put("sid", ids[1]);
        params.put("evid", DeviceInfoManager.getInstance().encode(deviceId));
        params.put("msid", DeviceInfoManager.getInstance().encode(imsi));
        params.put("meid", DeviceInfoManager.getInstance().encode(imei));
        params.put("icc", iccid);
        params.put("conn", connectionType);
        params.put("vv", vv);
        params.put("aid", appId);
        params.put("osversion", osVersion);
        params.put("proto", protocol);
        params.put("smid", smid);
        params.put("mtid", mtId);
        params.put("mtxid", mtxId);
        params.put("logid", logId);
        params.put("cpu", cpuInfo);
        params.put("ram", ramInfo);
        params.put("ndid", ndId);
        params.put("source_info", sourceInfo);
        params.put("dev_name", devName);
        params.put("oaid", oaid);
        return params;
    }

    /**
     * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c". Any exception, such as one from a
     * null input, is logged, and the input is returned unchanged.
     */
    private String urlEncode(String str) {
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "paramEncoder Error: " + str);
        }
        return result;
    }
}
