package com.galleza.soulmatch;

import android.app.Application;

/**
 * The start-up entry points over FunctionRunnable.ComponentCenter, and a component base:
 * WhitePackageConfig and WxLogInstaller extend it.
 */
public class AppInitializer extends ApplicationModule {

    /**
     * The launcher calls prepare() on it once the start permissions are settled.
     */
    public static final AppInitializer instance = new AppInitializer();

    /**
     * Runs the components' start-up phase (once per login session).
     */
    public void prepare() {
        FunctionRunnable.ComponentCenter.INSTANCE.startUpAll();
    }

    public static void readyAll(Application app) {
        FunctionRunnable.ComponentCenter.INSTANCE.readyAll(app);
    }

    public static void initialize(Application app) {
        FunctionRunnable.ComponentCenter.INSTANCE.createAll(app);
    }

    public static void release() {
        FunctionRunnable.ComponentCenter.INSTANCE.terminateAll();
    }
}
