/*
 * Size-bounded LRU cache paired with a timestamps field, plus static logging and string helpers.
 * put stores the value and passes the timestamp to timestamps, then trimToSize evicts the least
 * recently used entries until size fits maxSize. get returns a value only if
 * timestamps.containsKey accepts the key; otherwise it removes the entry. The map, size and
 * timestamps are changed together under the instance lock. The static methods do not use the
 * cache.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;
import android.util.Log;

import com.sdk.base.framework.a.a.b;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class TimedLruCache<K, V> {
    private final LinkedHashMap<K, V> map;
    /**
     * Sum of sizeOf over the stored entries; with the default sizeOf of 1 it equals the entry
     * count.
     */
    private int size;
    private int maxSize;
    private b<K, Long> timestamps;

    public TimedLruCache(int maxSize) {

        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // access order: the least recently used entry comes first and is evicted first
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
        timestamps = new b<>(0, 0.75f);
    }


    /**
     * A null key throws. Reading through the access-ordered map marks the entry as most recently
     * used.
     */
    public final V get(K key) {

        Objects.requireNonNull(key, "key == null");

        synchronized (this) {
            // entries without a timestamp are dropped
            if (!timestamps.containsKey(key)) {
                this.remove(key);
                return null;
            }
            V mapValue = map.get(key);
            if (mapValue != null) {
                return mapValue;
            }
            return null;
        }
    }

    /**
     * Size grows by the new entry and shrinks by any value it replaces. With maxSize 2 and the
     * default sizeOf, putting a third distinct key raises size to 3, and trimToSize then evicts
     * the least recently used key.
     */
    public final V put(K key, V value, long timestamp) {

        if (key == null || value == null) {

            throw new NullPointerException("key == null || value == null");
        }
        V previous;
        synchronized (this) {

            size += entrySize(key, value);

            previous = map.put(key, value);
            timestamps.a(key, timestamp);
            if (previous != null) {
                size -= entrySize(key, previous);
            }
        }
        // Runs after the lock is released; trimToSize takes the lock again on each pass, so other
        // threads can act between evictions.
        trimToSize(maxSize);
        return previous;

    }

    private void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                // In access order, the first entry is the least recently used one.
                Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                timestamps.a(key);
                size -= entrySize(key, value);
            }
        }
    }

    /**
     * Returns the removed value, or null if the map held none; size shrinks only when a value was
     * present.
     */
    private V remove(K key) {

        Objects.requireNonNull(key, "key == null");

        V previous;
        synchronized (this) {

            previous = map.remove(key);
            timestamps.a(key);
            if (previous != null) {

                size -= entrySize(key, previous);
            }
        }

        return previous;
    }

    /**
     * Override to weigh entries; the default of 1 makes maxSize an entry count.
     */
    protected int sizeOf(K key, V value) {

        return 1;
    }

    /**
     * If sizeOf returns zero or less, size is recounted from the map before that value is
     * returned. In put this runs before map.put, so the recount leaves out the new entry.
     */
    private int entrySize(K key, V value) {

        int mSize = sizeOf(key, value);

        // Don't let the count drift from actual entries.
        if (mSize <= 0) {
            size = 0;
            java.util.Map<K, V> map1 = this.map;
            for (java.util.Map.Entry<K, V> entry : map1.entrySet()) {
                size += sizeOf(entry.getKey(), entry.getValue());
            }
        }
        return mSize;
    }

    /**
     * A null msg is logged as empty. Returns the result of Log.i when isopen is true and -1
     * otherwise; a null isopen throws on unboxing.
     */
    static public int logInfo(String TAG, String msg, Boolean isopen) {
        if (null == msg) {
            msg = "";
        }
        if (isopen) {
            return Log.i(TAG, msg);
        } else {
            return -1;
        }
    }

    /**
     * False for null, empty, whitespace-only or the literal "null"; true otherwise.
     */
    static public Boolean isValid(String obj) {
        return null != obj && !(obj.length() == 0 || obj.trim().length() == 0 || "null".equals(obj) || obj.equals(""));
    }


    /**
     * Same contract as logInfo, at error level.
     */
    static public int logError(String TAG, String msg, Boolean isopen) {
        if (null == msg) {
            msg = "";
        }
        if (isopen) {
            return Log.e(TAG, msg);
        } else {
            return -1;
        }
    }

    static public boolean allInvalid(String... str) {
        // only the first two arguments are checked
        for (int i = 0; i < 2; i++) {
            String msg = str[i];
            // isInvalid always holds for null or empty, so this returns true when either of the
            // first two arguments is null or empty; whitespace-only strings do not count. Fewer
            // than two arguments throw ArrayIndexOutOfBoundsException.
            if ((null == msg || msg.length() <= 0) && isInvalid(msg)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Same contract as logInfo, at warning level.
     */
    static public int logWarn(String TAG, String msg, Boolean isopen) {
        if (null == msg) {
            msg = "";
        }
        if (isopen) {
            return Log.w(TAG, msg);
        } else {
            return -1;
        }
    }

    /**
     * Returns 0 for null or empty content. Longer text is encoded in chunks of 100 chars (101 when
     * a surrogate pair would straddle the boundary), so 250
     * chars become 0–100, 100–200 and 200–250. An unknown charset name throws
     * UnsupportedEncodingException.
     */
    public static long byteLength(String content, String charset) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        int length = content.length();
        // Short strings are encoded in one call.
        if (length < 100) {
            return content.getBytes(charset).length;
        }
        long total = 0;
        int nIndex = 0;
        for (int i = 0; i < length; i = nIndex) {
            nIndex = i + 100;
            if (nIndex >= length)
                nIndex = length;
            else if (Character.isHighSurrogate(content.charAt(nIndex - 1)))
                nIndex++;
            total += new String(content.substring(i, nIndex)).getBytes(charset).length;
        }
        return total;
    }

    /**
     * Gives exactly the opposite of isValid for every input.
     */
    static public Boolean isInvalid(String obj) {
        return null == obj || obj.length() == 0 || obj.trim().length() == 0 || "null".equals(obj);
    }

}
