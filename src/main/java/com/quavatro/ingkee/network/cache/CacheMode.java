package com.quavatro.ingkee.network.cache;

/**
 * How a request uses the response cache: DEFAULT follows the HTTP cache headers, NO_CACHE always
 * goes to the network.
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
