/*
 * Wraps an OkHttp request body so the given callback hears its upload progress.
 */
package com.galleza.soulmatch;

import okhttp3.RequestBody;

public class UploadProgressBodies {
    public static UploadProgressBody create(RequestBody requestBody, UploadProgressCallback listener) {
        return new UploadProgressBody(requestBody, listener);
    }

}
