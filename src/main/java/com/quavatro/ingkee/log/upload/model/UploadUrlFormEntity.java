package com.quavatro.ingkee.log.upload.model;

import java.util.LinkedHashMap;

/**
 * The form fields the upload must carry, in the order the server gave them.
 */
public class UploadUrlFormEntity {
    public LinkedHashMap<String, String> map = new LinkedHashMap<>();
}
