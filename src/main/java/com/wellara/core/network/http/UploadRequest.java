package com.wellara.core.network.http;

import com.wellara.core.network.model.BaseRequest;

/**
 * A PUT of one file: its path and the Content-Type it is sent with.
 */
public class UploadRequest extends BaseRequest {
    public transient String filePath;
    public transient String contentType;
}
