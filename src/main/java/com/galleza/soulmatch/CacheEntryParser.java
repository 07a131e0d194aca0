/*
 * Turns a cached JSON body into a CacheableResponse built from its "resultJsonStr" text and "time"
 * value. An empty body, an unparseable body or a missing key falls back to an empty string and the
 * current time.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import org.json.JSONObject;

public class CacheEntryParser {
    public static CacheableResponse parseCacheEntry(String body) {
        String str = "";
        long currentTimeMillis = System.currentTimeMillis();
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                currentTimeMillis = json.optLong("time", System.currentTimeMillis());
                str = json.optString("resultJsonStr", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new CacheableResponse(str, currentTimeMillis);
    }
}
