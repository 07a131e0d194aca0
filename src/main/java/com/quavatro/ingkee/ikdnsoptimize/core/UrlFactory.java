package com.quavatro.ingkee.ikdnsoptimize.core;

/**
 * Gives the URL of the HTTP-DNS config; asked again before every fetch, so a host switch reaches
 * the next one.
 */
public interface UrlFactory {
    String get();
}
