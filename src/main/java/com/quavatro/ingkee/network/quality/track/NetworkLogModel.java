/*
 * Holds the measurements of one network request, all as strings. It can be serialized two ways
 * with the same keys: Gson uses the @SerializedName names, and toString builds a JSONObject by
 * hand with matching keys.
 */
package com.quavatro.ingkee.network.quality.track;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @desc：单条网络日志Model类
 */
public class NetworkLogModel implements Serializable {
    //网络请求开始时间
    public String reqTime;
    //DNS解析地址
    public String ip;
    public String reqScheme;
    public String reqHost;
    public String reqPath;
    //请求方式
    public String reqMethod;
    //请求体
    public String reqBody;
    //响应时间
    public String respTime;
    //响应大小
    public String respSize;
    //响应结果
    public String respCode;
    //请求耗时
    public String cost;
    public String totalBytesSent;
    public String totalBytesReceived;
    /**
     * Defaults to "1", so this value is reported unless the filler sets it to something else.
     */
    public String conReused = "1";
    public String fetchStart;
    public String reqStart;
    public String netProtocolName;
    /**
     * The Gson key keeps the uppercase TLS prefix; toString writes the same "TLSProtocolVersion"
     * key.
     */
    @SerializedName("TLSProtocolVersion")
    public String tlsProtocolVersion;
    public String reqCost;
    public String resCost;

    public String exid;
    public String secureConnect;
    /**
     * The numbered key prefixes (0_ to 5_) are part of the output names, and toString repeats them
     * exactly, e.g. the total field goes out as "0_total".
     */
    @SerializedName("0_total")
    public String total;
    @SerializedName("1_task")
    public String task;
    @SerializedName("2_dns")
    public String dns;
    @SerializedName("3_connect")
    public String connect;
    @SerializedName("4_block")
    public String block;
    @SerializedName("5_req")
    public String req;

    public String ucost;

    /**
     * These four default to "" rather than null. JSONObject.put with a null value removes the key,
     * so null fields are left out of toString output, while these always appear, at least as "".
     */
    @SerializedName("net_status")
    public String netStatus = "";
    /**
     * The field is named delayScore but is written under "net_score" by both Gson and toString.
     */
    @SerializedName("net_score")
    public String delayScore = "";
    @SerializedName("stability_score")
    public String stabilityScore = "";
    @SerializedName("wait_score")
    public String waitScore = "";


    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        // If a put throws, the exception is printed and the keys added so far are still returned
        // as JSON text.
        try {

            jo.put("reqTime", reqTime);
            jo.put("reqScheme", reqScheme);
            jo.put("reqHost", reqHost);
            jo.put("reqPath", reqPath);
            jo.put("reqMethod", reqMethod);
            jo.put("reqBody", reqBody);
            jo.put("respTime", respTime);
            jo.put("respSize", respSize);
            jo.put("respCode", respCode);
            jo.put("cost", cost);
            jo.put("ip", ip);
            jo.put("exid", exid);
            jo.put("0_total", total);
            jo.put("1_task", task);
            jo.put("2_dns", dns);
            jo.put("3_connect", connect);
            jo.put("4_block", block);
            jo.put("5_req", req);

            jo.put("secureConnect", secureConnect);
            jo.put("totalBytesSent", totalBytesSent);
            jo.put("totalBytesReceived", totalBytesReceived);
            jo.put("conReused", conReused);
            jo.put("fetchStart", fetchStart);
            jo.put("reqStart", reqStart);
            jo.put("reqCost", reqCost);
            jo.put("resCost", resCost);

            jo.put("ucost", ucost);

            jo.put("netProtocolName", netProtocolName);
            jo.put("TLSProtocolVersion", tlsProtocolVersion);
            jo.put("net_status", netStatus);
            jo.put("net_score", delayScore);
            jo.put("stability_score", stabilityScore);
            jo.put("wait_score", waitScore);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
