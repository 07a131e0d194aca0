package com.galleza.soulmatch;

import android.content.Context;

import com.galleza.common.appupdate.entity.UpdateEntity;

/**
 * What a prompt may ask of the running update check: the context to show its dialog in, and the
 * download of the update it was shown (callback may be null).
 */
public interface UpdateProxy {
    Context getContext();

    void promptUpdate(UpdateEntity updateEntity, DownloadCallback callback);
}
