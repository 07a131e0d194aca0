/*
 * Settings the host app supplies to the tracker. Version, channel, user, country, smid, devi, oaid
 * and the upload URL are required; every other setting has a default of false, empty, null or
 * zero, so implementers override only what they need.
 */
package com.quavatro.ingkee.tracker;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public interface TrackerConfig {
    /**
     * debug状态，打印信息
     */
    default boolean isDebuggable() {
        return false;
    }

    /**
     * 版本号
     */
    String getCv();

    /**
     * 渠道号
     */
    String getLc();

    /**
     * 用户id
     */
    String getUid();

    /**
     * 国家
     */
    String getCC();


    String getSmid();

    String getDevi();

    String getOaid();

    /**
     * 用于标识
     */
    default String getBiz() {
        return "";
    }

    /**
     * 上传的网络请求地址
     */
    String getUploadUrl();

    /**
     * md文件路径
     */
    default String getMdPath() {
        return "";
    }

    /**
     * 额外参数
     */
    default HashMap<String, String> getExtras() {
        // Returning null makes getAtomMap add no extras. A non-null map is copied under its own
        // monitor, so an implementer that changes it concurrently should synchronize on the same
        // map.
        return null;
    }

    default String getSourceInfo() {
        return "";
    }

    /**
     * 外部系统提供的okHttpClient
     */
    default OkHttpClient getOkHttpClient() {
        return null;
    }

    /**
     * 请求重试间隔
     */
    default int getRetryInterval() {
        return 0;
    }

    default String getLogId() {
        return "";
    }

}
