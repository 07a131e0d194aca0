package com.galleza.soulmatch;

/**
 * Hears the outcome of one LocationHelper.requestLocation: the fix, or the status code and
 * message of the failure.
 */
public interface LocationCallback {
    void onSuccess(LocationInfo location);

    void onFailure(int code, String error);
}
