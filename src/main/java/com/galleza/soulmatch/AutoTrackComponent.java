package com.galleza.soulmatch;

import android.app.Application;

import com.quavatro.ingkee.autotrack.AutoTrackConfig;
import com.quavatro.ingkee.autotrack.AutoTrackManager;

public class AutoTrackComponent extends ApplicationModule {
    @Override
    public void onAppReady(Application app) {
        // Only the main process initialises auto tracking; other processes skip it.
        if (ProcessUtils.isMainProcess()) {
            initAutoTrack(app);
        }
    }

    private void initAutoTrack(Application app) {
        synchronized (this) {
            AutoTrackConfig autoTrackConfig = new AutoTrackConfig();
            // If the meta-data is missing, appid falls back to "AppId#" and both tokens fall back
            // to "".
            autoTrackConfig.appid = ManifestMetaData.readMetaData("ik.auto.track.app_id", "AppId#");
            autoTrackConfig.appToken = ManifestMetaData.readMetaData("ik.auto.track.app_token", "");
            autoTrackConfig.userToken = ManifestMetaData.readMetaData("ik.auto.track.user_token", "");
            autoTrackConfig.configUrl = Configurations.getInstance().getUrl("LOG_CONFIG");
            autoTrackConfig.debuggable = true;
            // This locks on the manager instance, the same lock refreshAutoTrackConfig2 uses, so a
            // refresh cannot interleave with init.
            synchronized (AutoTrackManager.getInstance()) {
                AutoTrackManager.getInstance().initAutoTrack(app, autoTrackConfig);
            }
            AppLog.debug("AutoTrackComponent initAutoTrack");
        }
    }

    /**
     * Re-reads the LOG_CONFIG url into the current auto track config
     */
    public static void refreshAutoTrackConfig2() {
        // Updates the manager's current config in place and hands it back. Does nothing while no
        // config exists yet.
        synchronized (AutoTrackManager.getInstance()) {
            AutoTrackConfig oldConfig = AutoTrackManager.getInstance().getAutoTrackConfig();
            if (oldConfig != null) {
                oldConfig.configUrl = Configurations.getInstance().getUrl("LOG_CONFIG");
                AutoTrackManager.getInstance().refreshAutoTrackConfig(oldConfig);
            }
        }
    }
}
