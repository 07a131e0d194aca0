/*
 * A plain holder with no checks: each setter stores its argument as given, and each getter returns
 * the stored value. Before any setter runs, hasUpdate, isForce and isSilent are false,
 * isAutoInstall is true, the strings are null, size is 0, and downLoadEntity is a fresh
 * DownloadEntity that shows its notification.
 */
package com.galleza.common.appupdate.entity;

/**
 * What one update check found: whether there is a newer version, whether it is forced, and where
 * and how to download it.
 */
public class UpdateEntity {

    private boolean hasUpdate;

    private boolean isForce;

    private boolean isSilent;

    /**
     * Starts true, so a check that never calls setAutoInstall leaves automatic install on.
     */
    private boolean isAutoInstall = true;

    private String versionName;

    private String updateContent;

    private String downloadUrl;

    private String md5;

    private int size;

    private String apkCacheDir;

    /**
     * Never null until setDownLoadEntity is given null. Callers can read its settings without a
     * null check.
     */
    private DownloadEntity downLoadEntity = new DownloadEntity();

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    public boolean isAutoInstall() {
        return isAutoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        isAutoInstall = autoInstall;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getApkCacheDir() {
        return apkCacheDir;
    }

    public void setApkCacheDir(String apkCacheDir) {
        this.apkCacheDir = apkCacheDir;
    }

    public DownloadEntity getDownLoadEntity() {
        return downLoadEntity;
    }

    /**
     * No null check here. A null stored here is what getDownLoadEntity returns from then on.
     */
    public void setDownLoadEntity(DownloadEntity downLoadEntity) {
        this.downLoadEntity = downLoadEntity;
    }
}
