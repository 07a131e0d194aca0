/*
 * Lazily creates one shared manager that keeps a Context and starts a new SdkTask for every show
 * request.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.sdk.base.module.manager.SDKManager;

public class AppSdkManager extends SDKManager {

    private static volatile AppSdkManager sInstance;
    private Context context;

    private AppSdkManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on a volatile field creates a single instance; the Context from the
     * first call is kept and later ones are ignored.
     */
    public static AppSdkManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new AppSdkManager(context);
                }
            }
        }
        return sInstance;
    }

    public <T> void show(int type, RequestConfig<T> configuration) {
        new SdkTask<T>(context,type,configuration).execute(0);
    }

}
