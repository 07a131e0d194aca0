package com.galleza.soulmatch;

import com.quavatro.ingkee.network.download.DownloadDBManager;

/**
 * Hears the DownloadWorker's tasks on the main thread: stores each change of a download and
 * passes it on to the download's observer, when it has one.
 */
public class DownloadTaskListener {

    public void onStart(DownloadInfo info) {
        DownloadDBManager.INSTANCE.update(info);
        DownloadObserver observer = info.getObserver();
        if (observer != null) {
            observer.onStart(info);
        }
    }

    public void onProgress(DownloadInfo info) {
        DownloadObserver observer = info.getObserver();
        if (observer != null) {
            observer.onProgress(info);
        }
    }

    public void onPause(DownloadInfo info) {
        DownloadDBManager.INSTANCE.update(info);
    }

    public void onSuccess(DownloadInfo info) {
        DownloadDBManager.INSTANCE.update(info);
        DownloadObserver observer = info.getObserver();
        if (observer != null) {
            observer.onSuccess(info);
        }
    }

    public void onFailure(DownloadInfo info, String message, Exception e) {
        DownloadDBManager.INSTANCE.update(info);
        DownloadObserver observer = info.getObserver();
        if (observer != null) {
            observer.onFailure(info, message, e);
        }
    }
}
