/*
 * Hands out one shared Gson behind a lazily created singleton held by a SoftReference. The garbage
 * collector may reclaim it when memory is short, and the next getInstance then builds a new one.
 * toJson returns an empty string and fromJson returns null when Gson throws.
 */
package com.galleza.soulmatch;

import com.google.gson.Gson;

import java.lang.ref.SoftReference;

public class SafeGson {

    private static SoftReference<SafeGson> instanceRef;
    private final Gson gson;

    public static SafeGson getInstance() {
        SafeGson instance = instanceRef == null ? null : instanceRef.get();
        if (instance == null) {
            synchronized (SafeGson.class) {
                // Rechecked under the lock so that two threads that both saw no instance do not
                // each create one.
                instance = instanceRef == null ? null : instanceRef.get();
                if (instance == null) {
                    instance = new SafeGson();
                    instanceRef = new SoftReference<>(instance);
                }
            }
        }
        return instance;
    }

    private SafeGson() {
        gson = new Gson();
    }

    public String toJson(Object src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            return "";
        }
    }

    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

}
