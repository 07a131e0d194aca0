package com.galleza.soulmatch;

/**
 * 网络请求完成后回调接口
 */

public interface RequestListener {
    /**
     * msgId is the id the task was built with, so one listener can tell requests apart.
     */
    void onSuccess(Object object, int msgId);

    void onError(int msgId);
}
