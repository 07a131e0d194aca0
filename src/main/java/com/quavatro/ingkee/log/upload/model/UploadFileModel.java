package com.quavatro.ingkee.log.upload.model;

/**
 * One file to upload: its local path, kind ("log"), size, MD5 (hex, and base64 for the request),
 * the task it belongs to, the URL the server handed out for it and its state (0 before the upload,
 * 2 after it finished, 3 after it failed).
 */
public class UploadFileModel {
    public String filePath;
    public String type;
    public long length;
    public String task;
    public String realMd5;
    public String base64;
    public UploadUrlEntity uploadUrlEntity;
    public int uploadState;
}
