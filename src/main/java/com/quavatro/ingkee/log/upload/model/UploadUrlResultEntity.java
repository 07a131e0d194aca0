package com.quavatro.ingkee.log.upload.model;

import java.util.ArrayList;

/**
 * The upload token answer: dm_error and error_msg, and one upload URL per requested file.
 */
public class UploadUrlResultEntity {
    public int dm_error;
    public String error_msg;
    public ArrayList<UploadUrlEntity> response = new ArrayList<>();

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
