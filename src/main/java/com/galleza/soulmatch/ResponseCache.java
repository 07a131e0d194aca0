/*
 * Stores response strings by key, each with an absolute expiry time, in a StringLruCache. It also
 * decides by method name whether a request may be cached. The method table and the timeout are
 * static, so every instance shares them. put stamps each entry with the current time plus its
 * timeout.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.sdk.base.framework.a.j;

import java.util.concurrent.ConcurrentHashMap;

public final class ResponseCache {
    private static final ConcurrentHashMap<String, Boolean> cacheableMethods = new ConcurrentHashMap<>(10);

    static {
        // Registers the one cacheable method name that isCacheable can match.
        cacheableMethods.put(j.GET.toString(), true);
        new ConcurrentHashMap<>(10);
    }


    private static long cacheTimeoutMs = 60 * 1000L;

    public static long getCacheTimeout() {
        return cacheTimeoutMs;
    }

    @SuppressLint("DefaultLocale")
    public static boolean isCacheable(String method) {
        if (TextUtils.isEmpty(method)) return false;
        // Input is upper-cased before lookup. A name that was never registered gives null and so
        // returns false.
        Boolean cacheable = cacheableMethods.get(method.toUpperCase());
        return cacheable == null ? false : cacheable.booleanValue();
    }

    private int maxItems = 100 * 1024;
    private final TimedLruCache<String, String> store;

    private ResponseCache(int maxItems, long defaultExpiredTime) {
        this.maxItems = maxItems;
        // Writes the static timeout, so creating any instance resets the value that
        // getCacheTimeout returns everywhere.
        cacheTimeoutMs = defaultExpiredTime;
        store = new StringLruCache(this, maxItems);
    }

    public ResponseCache() {
        this(100 * 1024, 60 * 1000L);
    }

    public final void put(String key, String value, long cacheTimeout) {
        // A null key or value, or a timeout below 1 ms, is ignored without notice. A timeout of
        // 60000 at time T stores expiry T+60000.
        if (key != null && value != null && cacheTimeout >= 1) {
            store.put(key, value, System.currentTimeMillis() + cacheTimeout);
        }
    }

    public final String get(String key) {
        if (key != null) {
            return store.get(key);
        }
        return null;
    }
}
