package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.network.http.response.UploadResponse;

/**
 * Hears one upload: progress while the file is sent, then either the server's answer or the error.
 */
public interface UploadCallback {
    void onProgress(UploadInfo uploadInfo);

    void onFinish(UploadResponse response);

    void onError(UploadInfo uploadInfo, String errString, Exception errException);
}
