/*
 * Non-instantiable static facade over InstanceRegistry that registers factories and looks up
 * entries keyed by a class's canonical name. Both calls are serialized on the PayloadCache class
 * lock.
 */
package com.galleza.soulmatch;

public class PayloadCache {

    private PayloadCache() {
    }

    public static <T> void register(Class<T> type, InstanceFactory<? extends T> factory) {
        synchronized (PayloadCache.class) {
            InstanceRegistry.register(type.getCanonicalName(), factory);
        }
    }

    public static <T> T get(Class<T> type) {
        synchronized (PayloadCache.class) {
            // The cast is unchecked, so an entry of another type only fails where the caller uses
            // the result.
            return (T) InstanceRegistry.get(type.getCanonicalName());
        }
    }
}
