/*
 * Reads string values from the app's manifest meta-data. Results are memoised in a static map
 * keyed by name plus the text to strip, so a successful lookup reaches the package manager once
 * per key and strip pair.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

public class MetaDataReader {

    private static final ArrayMap<String, String> metaCache = new ArrayMap<>();

    public static String readMetaData(String key, String replaceRegx) {
        return readMetaData(GlobalContext.getAppContext(), key, replaceRegx);
    }

    public static String readMetaData(Context context, String key, String replaceRegx) {
        return lookupMetaData(context, key, replaceRegx);
    }

    private static String lookupMetaData(Context context, String key, String replaceRegx) {
        PackageManager packageManager = context.getPackageManager();
        String value = null;
        try {
            // With key "k" and strip text "X" the cache key is "kX"; a null or empty strip text
            // uses the bare key, so those requests share one entry.
            String cacheKey = (replaceRegx != null && replaceRegx.length() > 0) ? key + replaceRegx : key;
            ArrayMap<String, String> cache = metaCache;
            // containsKey is used rather than a null check, so a meta-data value missing and
            // stored as null is also served from the cache.
            if (cache.containsKey(cacheKey)) {
                return cache.get(cacheKey);
            } else {
                value = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
                if (value != null && !TextUtils.isEmpty(replaceRegx)) {
                    // String.replace removes every literal occurrence of the text; it is not
                    // applied as a regular expression.
                    value = value.replace(replaceRegx, "");
                }
                cache.put(cacheKey, value);
            }
        } catch (Exception e) {
            // On failure, such as absent meta-data, the error is logged and null is returned
            // without caching, so the next call tries again.
            Log.e("IKMetaUtil", "get meta error :" + e.getMessage());
        }
        return value;
    }
}
