/*
 * Process-wide key-value store guarded by a lock on the map, where each stored value can be taken
 * only once.
 */
package com.galleza.soulmatch;

/**
 * 静态数据存储
 */
public class StaticStore {

    private static final StringObjectMap<String, Object> store = new StringObjectMap<>();

    public static void put(String key, Object value) {
        synchronized (store) {
            store.put(key, value);
        }
    }

    public static <T> T take(String key, T def) {
        synchronized (store) {
            if (!store.containsKey(key)) {
                return def;
            }
            // Because take removes the entry, a second take for the same key returns def. A stored
            // null also yields def.
            Object value = store.remove(key);
            if (value != null) {
                return (T) value;
            }
            return def;
        }
    }
}
