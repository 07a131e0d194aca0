/*
 * Signs a request by joining the path, query string and filtered parameters into one string and
 * returning its SHA-256 hex digest, or null if anything throws.
 */
package com.galleza.soulmatch;

import java.util.Map;
import java.util.TreeMap;

/**
 * 参数签名类
 */
public class SignedUrlBuilder extends SdkBase {
    private static final String TAG = "com.sdk.base.framework.f.j.a";
    private static boolean debug = SdkConfig.debug;

    /**
     * 参数签名
     *
     * @param path        路径
     * @param params      参数列表，
     * @return sign
     */
    public static String buildSignedUrl(String path, String queryString, TreeMap<String, Object> params) {
        try {
            StringBuffer a = new StringBuffer();
            a.append(path);
            a.append(queryString);
            a.append('?');

            // TreeMap yields keys in ascending order, so the string is stable; null, empty or
            // "null" values and keys sign, file or starting with "_" are skipped. With path "/a",
            // an empty query and {b=2, a=1, sign=x}, the result is "/a?a=1&b=2".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = "" + entry.getValue();
                if (entry.getValue() == null || value.length() <= 0 || "null".equals(value)
                        || "sign".equals(key) || key.startsWith("_") || "file".equals(key)) {
                    continue;
                }
                a.append(key);
                a.append('=');
                a.append(entry.getValue());
                a.append('&');
            }

            // The buffer always ends with at least "?", so charAt never sees it empty; with no
            // kept parameters the string ends in "?".
            if (a.charAt(a.length() - 1) == '&') {
                a.deleteCharAt(a.length() - 1);
            }
            return HashUtils.sha256Hex(a.toString());
        } catch (Exception e) {
            TimedLruCache.logWarn(TAG, e.getMessage(), debug);
        }
        return null;
    }
}
