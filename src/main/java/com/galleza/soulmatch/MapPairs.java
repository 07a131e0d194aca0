/*
 * Static helpers for a null-or-empty collection test and for building pairs and read-only maps,
 * passing each pair's first element through Checks.checkNotNull.
 */
package com.galleza.soulmatch;

import android.util.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapPairs {

    public static <V> boolean isNullOrEmpty(Collection<V> collection) {
        return collection == null || collection.isEmpty();
    }

    @SafeVarargs
    public static <K, V> Map<K, V> toMap(Pair<K, V>... pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> pair : pairs) {
            // For a repeated key the later value wins, but the entry keeps the position of its
            // first insertion.
            map.put(Checks.checkNotNull(pair.first), pair.second);
        }
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Pair<K, V> create(K first, V second) {
        return Pair.create(Checks.checkNotNull(first), second);
    }
}
