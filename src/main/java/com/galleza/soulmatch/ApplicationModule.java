/*
 * Base class for modules that plug into the app's lifecycle, login/logout events and system
 * component callbacks. Every hook is an empty default, so a subclass overrides only the ones it
 * needs. By default a module reports that it should initialise only when
 * ProcessInfo.isMainProcess() is true.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

public abstract class ApplicationModule implements ComponentCallbacks2 {

    public void onAppAttach(Context context) {
    }

    public void onAppCreate(Application application) {
    }

    public void onAppStartUp() {
    }

    public void onAppStartPermissionGranted() {
    }

    public void onAppReady(Application application) {
    }

    public void onTerminate() {
    }

    /**
     * Override to run this module in other processes too; the default returns false outside the
     * main process.
     */
    public boolean shouldInitialOnThisProcess() {
        return ProcessInfo.isMainProcess();
    }

    public void onLogout() {
    }

    public void onLogin() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onLowMemory() {
    }
}
