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

    public DownloadResult(String url, String fileName, String targetPath, float progress, boolean success) {
        this.url = url;
        this.fileName = fileName;
        this.targetPath = targetPath;
        this.progress = progress;
        this.success = success;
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

    @Override
    public String toString() {
        return "DownloadResult{url=" + url + ", targetPath=" + targetPath + ", progress=" + progress
                + ", success=" + success + "}";
    }
}
