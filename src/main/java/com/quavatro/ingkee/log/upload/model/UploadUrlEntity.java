package com.quavatro.ingkee.log.upload.model;

/**
 * Where and how one file goes: the HTTP method and URL, the headers and form fields to send, the
 * URL the file is read from afterwards (effect_url) and the local file to send.
 */
public class UploadUrlEntity {
    public String method;
    public String url;
    public String effect_url;
    public UploadUrlHeaderEntity headers;
    public UploadUrlFormEntity formModel;
    public String fileLocalPath;
}
