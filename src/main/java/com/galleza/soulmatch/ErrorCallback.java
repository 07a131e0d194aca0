package com.galleza.soulmatch;

import com.galleza.common.appupdate.entity.UpdateError;

/**
 * Hears the errors of the update flow.
 */
public interface ErrorCallback {
    void onError(UpdateError error);
}
