/*
 * Holds one process-wide Application in a volatile static field, so a value stored by init or
 * setApplication on one thread is visible to getApplication on any other.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.app.Application;

public final class AppContextHolder {


    @SuppressLint("StaticFieldLeak")
    private volatile static Application application;

    public static void init(Application context) {
        setApplication(context);
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

}
