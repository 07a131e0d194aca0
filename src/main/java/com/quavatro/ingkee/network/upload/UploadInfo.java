package com.quavatro.ingkee.network.upload;

/**
 * How far one upload has come: the URL it goes to and the share sent so far (0..1).
 */
public class UploadInfo {
    private final String url;
    private final float progress;

    public UploadInfo(String url, float progress) {
        this.url = url;
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public float getProgress() {
        return progress;
    }
}
