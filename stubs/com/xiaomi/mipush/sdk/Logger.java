/*
 * Stand-in for Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.Logger; the SDK is served by no registry.
 * Keeps the logger the app hands in.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }
}
