package com.quavatro.ingkee.log.upload.model;

import java.util.LinkedHashMap;

/**
 * The headers the upload must carry, in the order the server gave them.
 */
public class UploadUrlHeaderEntity {
    public LinkedHashMap<String, String> map = new LinkedHashMap<>();
}
