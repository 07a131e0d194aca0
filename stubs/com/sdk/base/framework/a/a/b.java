/*
 * Stand-in for the carrier one-tap login SDK (com.sdk.base), which no registry serves: its
 * concurrent map, with the put (a(key, value)) and remove (a(key)) the app calls.
 */
package com.sdk.base.framework.a.a;

import java.util.concurrent.ConcurrentHashMap;

public class b<K, V> extends ConcurrentHashMap<K, V> {
    public b(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public V a(K key, V value) {
        return put(key, value);
    }

    public V a(K key) {
        return remove(key);
    }
}
