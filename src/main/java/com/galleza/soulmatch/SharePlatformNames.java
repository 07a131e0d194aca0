package com.galleza.soulmatch;

/**
 * The share grid's item names (UrlShareView's share items) for the platform codes that the
 * server's share marks carry: the share tags (qq, wechat, qzone, moments, url) and the platform
 * names of the share log (weixin, qq_zone, weixin_zone).
 */
public final class SharePlatformNames {
    private SharePlatformNames() {
    }

    /** The item name for a platform code, or "" for an unknown or null code. */
    public static String nameOf(String platform) {
        if (platform == null) {
            return "";
        }
        switch (platform) {
            case "qq":
                return "QQ";
            case "wechat":
            case "weixin":
                return "微信";
            case "qzone":
            case "qq_zone":
                return "QQ空间";
            case "moments":
            case "weixin_zone":
                return "朋友圈";
            case "url":
                return "复制链接";
            default:
                return "";
        }
    }
}
