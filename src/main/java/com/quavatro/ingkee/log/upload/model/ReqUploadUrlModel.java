package com.quavatro.ingkee.log.upload.model;

import java.util.ArrayList;

/**
 * The files one user uploads together; each gets its own upload URL.
 */
public class ReqUploadUrlModel {
    public String uid;
    public ArrayList<UploadFileModel> entityList;
}
