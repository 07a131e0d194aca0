package com.quavatro.ingkee.ikdnsoptimize.core;

/**
 * Hears each ping of a round (result: round trip in ms, -1 when the ping failed) and then the end
 * of the round.
 */
public interface OnPingListener {
    void onPing(String host, String ip, int result);

    void onComplete();
}
