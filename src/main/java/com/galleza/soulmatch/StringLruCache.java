/*
 * Cache that sizes each entry by the length of its String value, with a null value counting as
 * zero.
 */
package com.galleza.soulmatch;

final class StringLruCache extends TimedLruCache {
    @Override
    protected final int sizeOf(Object a, Object b) {
        return b == null ? 0 : ((String) b).length();
    }

    StringLruCache(ResponseCache cache, int i) {

        super(i);
    }
}
