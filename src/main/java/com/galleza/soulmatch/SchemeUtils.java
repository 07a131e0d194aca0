/*
 * Checks the scheme of link strings and URIs. Both methods return false on empty or null input
 * instead of throwing.
 */
package com.galleza.soulmatch;

import android.net.Uri;
import android.text.TextUtils;

public class SchemeUtils {
    public static String appTag = "soulmatch";

    /**
     * 判断是否是http网址
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            boolean isHttp = "http".equals(scheme) || "https".equals(scheme);
            return !TextUtils.isEmpty(scheme) && isHttp;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * True only when the scheme is exactly "alipays", in that case.
     */
    public static boolean isAlipayUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        return !TextUtils.isEmpty(scheme) && scheme.equals("alipays");
    }
}
