package com.galleza.soulmatch;

import okhttp3.RequestBody;

public class ChangeClipBounds {
    /**
     * Wraps requestBody so that its upload reports progress to listener.
     */
    public static ChangeTransform create(RequestBody requestBody, UploadProgressCallback listener) {
        return new ChangeTransform(requestBody, listener);
    }

}
