/*
 * Stand-in for Xiaomi MiPush SDK's com.xiaomi.channel.commonutils.logger.LoggerInterface; the SDK
 * is served by no registry.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
