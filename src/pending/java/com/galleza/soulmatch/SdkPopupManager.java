/*
 * Lazily created process-wide manager that starts a popup request for a given source and callback.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.sdk.base.module.manager.SDKManager;

public class SdkPopupManager extends SDKManager {

    private Context context;

    private static volatile SdkPopupManager instance;

    private SdkPopupManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is kept and
     * later ones are ignored.
     */
    public static SdkPopupManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkPopupManager.class) {
                if (instance == null) {
                    instance = new SdkPopupManager(context);
                }
            }
        }
        return instance;
    }

    public <T> void show(int source, SdkRequestCallback<T> callback) {
        // Each call builds a fresh request bound to the stored context.
        PopupRequest<T> popupManager = new PopupRequest<>(context, source, callback);
        popupManager.start(1);
    }
}
