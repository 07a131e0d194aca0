/*
 * Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk, not served by any registry): the
 * logger interface the SDK writes its log lines through.
 */
package com.tencent.mm.opensdk.utils;

public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
