/*
 * Starts downloading an update entity and reports to a listener.
 */
package com.galleza.soulmatch;

import com.galleza.common.appupdate.entity.UpdateEntity;

public interface AppCompatSpinner {
    void startDownload(UpdateEntity updateEntity,
                       DownloadListener listener);
}
