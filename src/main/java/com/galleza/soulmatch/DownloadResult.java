/*
 * Each field is final and set only in a constructor, so a result does not change after it is given
 * to a listener or subscriber. The five-argument constructor is used for start, finish and failure
 * reports and leaves the byte counts and speed at 0.
 */
package com.galleza.soulmatch;

/**
 * The state of one download: success is set only once the whole file is saved under targetPath;
 * progress runs from 0 to 1.
 */
public class DownloadResult {
    private final String url;
    private final String fileName;
    private final String targetPath;
    private final float progress;
    private final boolean success;
    private final long downloadLength;
    private final long totalLength;
    private final long networkSpeed;

    public DownloadResult(String url, String fileName, String targetPath, float progress, boolean success) {
        // With byte counts at 0 here, a reader of getTotalLength cannot tell an unknown size from
        // an empty file.
        this(url, fileName, targetPath, progress, success, 0, 0, 0);
    }

    /**
     * downloadLength and totalLength are bytes; networkSpeed is bytes per second since the start.
     */
    public DownloadResult(String url, String fileName, String targetPath, float progress, boolean success,
                          long downloadLength, long totalLength, long networkSpeed) {
        this.url = url;
        this.fileName = fileName;
        this.targetPath = targetPath;
        this.progress = progress;
        this.success = success;
        this.downloadLength = downloadLength;
        this.totalLength = totalLength;
        this.networkSpeed = networkSpeed;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    @Override
    public String toString() {
        // Leaves out fileName, the byte counts and the speed.
        return "DownloadResult{url=" + url + ", targetPath=" + targetPath + ", progress=" + progress
                + ", success=" + success + "}";
    }
}
