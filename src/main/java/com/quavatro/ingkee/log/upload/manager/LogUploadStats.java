package com.quavatro.ingkee.log.upload.manager;

/**
 * Whose logs the log upload is sending: set before each zip-and-upload.
 */
public final class LogUploadStats {
    private static final LogUploadStats INSTANCE = new LogUploadStats();
    private volatile String uid;

    private LogUploadStats() {
    }

    public static LogUploadStats getInstance() {
        return INSTANCE;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
