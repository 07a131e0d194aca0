package com.quavatro.ingkee.autotrack;

import android.app.Application;

/**
 * Holds the auto tracking set-up of the process. Callers lock on the instance around init and
 * refresh, so a refresh never sees a half-set config.
 */
public class AutoTrackManager {
    private static final AutoTrackManager INSTANCE = new AutoTrackManager();

    private Application application;
    private AutoTrackConfig config;

    private AutoTrackManager() {
    }

    public static AutoTrackManager getInstance() {
        return INSTANCE;
    }

    public void initAutoTrack(Application app, AutoTrackConfig config) {
        this.application = app;
        this.config = config;
    }

    /**
     * null until initAutoTrack has run.
     */
    public AutoTrackConfig getAutoTrackConfig() {
        return config;
    }

    /**
     * Takes a changed config (a new config URL after a host switch); ignored before init.
     */
    public void refreshAutoTrackConfig(AutoTrackConfig config) {
        if (application != null) {
            this.config = config;
        }
    }
}
