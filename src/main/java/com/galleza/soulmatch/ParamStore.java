package com.galleza.soulmatch;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands an object to a screen that is about to start, where an intent extra can't carry it (share
 * params to SinaAssistActivity): put before starting, take once in the screen.
 */
public final class ParamStore {
    private static final ConcurrentHashMap<String, Object> VALUES = new ConcurrentHashMap<>();

    private ParamStore() {
    }

    public static void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /** The value put under key, removed from the store; fallback when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> T take(String key, T fallback) {
        Object value = VALUES.remove(key);
        return value == null ? fallback : (T) value;
    }
}
