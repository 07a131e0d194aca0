package com.quavatro.ingkee.log.upload.model;

import com.google.gson.Gson;
import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One resource entry of the upload token request: kind, size, base64 MD5 and task id. It prints
 * as its JSON, so the request's resource list goes into the query as a JSON array.
 */
public class ReqUploadUrlParamEntity implements ProguardKeep {
    public String type;
    public long length;
    public String md5;
    public String task;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
