package com.galleza.common.appupdate.entity;

/**
 * How the package of an update is downloaded; for now only whether the progress is shown as a
 * notification.
 */
public class DownloadEntity {

    private boolean isShowNotification = true;

    public boolean isShowNotification() {
        return isShowNotification;
    }

    public void setShowNotification(boolean showNotification) {
        isShowNotification = showNotification;
    }

    @Override
    public String toString() {
        return "DownloadEntity{isShowNotification=" + isShowNotification + "}";
    }
}
