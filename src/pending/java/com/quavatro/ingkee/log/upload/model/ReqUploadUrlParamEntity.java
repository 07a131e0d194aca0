package com.quavatro.ingkee.log.upload.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One resource entry of the upload token request: kind, size, base64 MD5 and task id.
 */
public class ReqUploadUrlParamEntity implements ProguardKeep {
    public String type;
    public long length;
    public String md5;
    public String task;
}
