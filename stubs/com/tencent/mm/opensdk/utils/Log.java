/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served by any registry): the SDK's
 * log switchboard, which hands each line to the logger the app installed. The SDK itself is
 * absent, so nothing but the app writes through it.
 */
package com.tencent.mm.opensdk.utils;

public final class Log {
    private static volatile ILog logImpl;

    private Log() {
    }

    public static void setLogImpl(ILog impl) {
        logImpl = impl;
    }
}
