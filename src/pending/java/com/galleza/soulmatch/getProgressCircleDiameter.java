/*
 * Callback that reports either typed success data or an integer error code with its description.
 */
package com.galleza.soulmatch;

@Deprecated
public interface getProgressCircleDiameter<T extends setSize> {
    void onSuccess(T data);
    void onError(int error, String description);
}
