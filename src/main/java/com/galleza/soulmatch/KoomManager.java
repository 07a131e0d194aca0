/*
 * Gives global access to a single KoomManagerImpl. init() sets up logging, creates the one
 * instance and starts its delegate. Later calls only log "already init!". getInstance() returns
 * null until init() has run.
 */
package com.galleza.soulmatch;

import android.app.Application;

import com.kwai.koom.javaoom.common.Logger;

public class KoomManager {

    private KoomManagerImpl delegate;

    private static KoomManager instance;
    private static boolean initialized;

    private KoomManager() {

    }

    private KoomManager(Application application) {
        if (!initialized) {
            init(application);
        }
        delegate = new KoomManagerImpl(application);
    }

    public static void init(Application application) {
        Logger.init(new Logger.DefaultLogger());
        if (initialized) {
            Logger.info("koom", "already init!");
            return;
        }
        // The flag is set before construction, so the constructor's own check sees true and does
        // not call init() again.
        initialized = true;
        if (instance == null) {
            instance = new KoomManager(application);
        }
        instance.start();
    }

    public static KoomManager getInstance() {
        return instance;
    }

    public void start() {
        delegate.start();
    }

    public void addListener(OomMonitorConfig listener) {
        delegate.addListener(listener);
    }

    public void applyOffset(HeapReportCallback configuration) {
        delegate.applyOffset(configuration);
    }
}
