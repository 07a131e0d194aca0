package com.quavatro.ingkee.network.http.response;

import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

/**
 * The server's answer to one upload: the request it answers, the HTTP status and the body.
 */
public class UploadResponse {
    private final ReqUploadParam request;
    private final int code;
    private final String body;

    public UploadResponse(ReqUploadParam request, int code, String body) {
        this.request = request;
        this.code = code;
        this.body = body;
    }

    public ReqUploadParam getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
