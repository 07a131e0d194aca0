package com.galleza.soulmatch;

/**
 * One download the DownloadWorker keeps, keyed by its origin URL: where the file goes, how far it
 * came and its status (0 new, 1 waiting, 2 downloading, 3 paused, 4 finished, 5 failed). The
 * request, running task and observer live only in memory; the rest is stored by DownloadInfoDao.
 */
public class DownloadInfo {
    public int priority;
    private String originUrl;
    private Object tag;
    private String fileName;
    private String dirName;
    private String filePath;
    private int status;
    private long totalLength;
    private long currentBytes;
    private float progress;
    private long speed;
    private BaseRequest request;
    private DownloadTask task;
    private DownloadObserver observer;

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public DownloadObserver getObserver() {
        return observer;
    }

    public void setObserver(DownloadObserver observer) {
        this.observer = observer;
    }

    /** Lets go of the running task and the observer once the download is taken off the list. */
    public void release() {
        task = null;
        observer = null;
    }
}
