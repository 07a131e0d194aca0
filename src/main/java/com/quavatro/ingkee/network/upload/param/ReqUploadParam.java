package com.quavatro.ingkee.network.upload.param;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One file upload: the URL, the HTTP method (POST unless set) and the headers to send with the
 * file as the body.
 */
public class ReqUploadParam {
    public final String requestUrl;
    public final File file;
    public String method = "POST";
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public ReqUploadParam(String requestUrl, File file) {
        this.requestUrl = requestUrl;
        this.file = file;
    }

    public ReqUploadParam headers(Map<String, String> map) {
        headers.putAll(map);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
