/*
 * Callback that receives tagged events carrying a typed extension, plus status updates.
 */
package com.galleza.soulmatch;

public interface EventCallback<T> {

    void onEvent(int eventMask, String tag, int code, T extension, String desc);

    void onStatus(int status, int code, String desc);

}
