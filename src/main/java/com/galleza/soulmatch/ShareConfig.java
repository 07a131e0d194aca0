/*
 * Gson model of a share configuration. A data object holds a ShareData, and infos can nest more
 * ShareData entries. Each entry carries a title, message, subtitle, link, image, type, access key
 * and a list of platform names.
 */
package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {

    @SerializedName("data")
    public ShareData data;

    public static class ShareData {

        /**
         * These statics are not final, so they are not compile-time constants.
         */
        public static String MOMENTS_PLATFORM = "moments";//朋友圈
        public static String WECHAT_PLATFORM = "wechat";//微信

        @SerializedName("infos")
        public List<ShareData> infos;

        @SerializedName("accessKey")
        public String accessKey;

        @SerializedName("image")
        public String image;

        @SerializedName("type")
        public String type;

        @SerializedName("title")
        public String title;

        @SerializedName("msg")
        public String msg;

        @SerializedName("url")
        public String url;

        /**
         * The JSON key is the singular "platform", but it maps to a list of strings.
         */
        @SerializedName("platform")
        public ArrayList<String> platforms;

        @SerializedName("subtitle")
        public String subtitle;

    }
}
