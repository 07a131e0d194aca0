/*
 * Supplies the Android context plus user, channel, app key and version identifiers.
 */
package com.galleza.soulmatch;

import android.content.Context;

/**
 * 包括上下文需要的所有参数，使用本程序需要根据实现该接口
 */

public interface ContextProvider {
    public Context getContext();

    public String getUserId();

    public String getChannelId();

    public String getAppKey();

    public String getAppVersion();
}
