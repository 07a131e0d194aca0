/*
 * Builds full H5 page URLs by prefixing each constant's path and route fragment with a host picked
 * at call time: the test host when InkeConfig.useTestEnv() is true, otherwise the public host.
 * Both hosts are static, shared by every constant, and can be replaced through initHosts; calls
 * made before that use the built-in defaults.
 */
package com.quavatro.ingkee.mechanism.network;

import android.text.TextUtils;

import com.quavatro.ingkee.mechanism.config.InkeConfig;

/**
 * H5 页面的生产环境和测试环境
 */
public enum H5Url {
    MY_GAIN("/cashV2/index.html#/myIncome"),
    USER_MANAGER("/superAdmin/index.html#/manageUser"), // 房管用户管理
    ROOM_MANAGER("/superAdmin/index.html#/manageRoom"), // 房管房间管理
    BROADCAST_MANAGER("/superAdmin/index.html#/manageBroadcast"), // 房管主播管理
    PHONE_NUM_BIND("/cashV2/index.html#/accountSafety"), //绑定手机号码
    DIAMOND_EXCHANGE("/singleExDiamond/index.html"), //钻石兑换钻石
    USER_LEVEL("/my-level/index.html"), //个人等级的详情页
    REAL_NAME_CERTIFICATE("/cashV2/index.html#/realName"), //实名认证
    MINOR_AGREEMENT("/cashV2/index.html#/minorAgreement"), //未成年人协议
    RECOMMEND_DES("/medal/index.html#/recommendDes"); //超管推荐的勋章介绍


    private String url;
    private static String sPublicHost = "https://h5.app.example";
    private static String sTestHost = "http://testh5.app.example";

    H5Url(String url) {
        this.url = url;
    }

    public String getUrl() {
        return (InkeConfig.useTestEnv() ? sTestHost : sPublicHost) + url;
    }

    public static void initHosts(String publicHost, String testHost) {
        // A null or empty argument keeps the current host, so one host can be changed while the
        // other stays as it is.
        if (!TextUtils.isEmpty(publicHost)) sPublicHost = publicHost;
        if (!TextUtils.isEmpty(testHost)) sTestHost = testHost;
    }
}
