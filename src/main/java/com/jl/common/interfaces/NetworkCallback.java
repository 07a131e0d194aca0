package com.jl.common.interfaces;

import androidx.annotation.RestrictTo;

/**
 * Network request callback interface
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface NetworkCallback {
    /**
     * onSuccess
     *
     * @param code       Request status code
     * @param resultData Return content
     */
    void onSuccess(int code, byte[] resultData);

    /**
     * onFailure
     *
     * @param code    status code
     * @param message error message
     */
    void onFailure(int code, String message);
}
