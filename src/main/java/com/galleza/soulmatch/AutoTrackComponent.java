/*
 * Sets up auto tracking once the app is ready, but only in the main process. It fills an
 * AutoTrackConfig from manifest metadata and the LOG_CONFIG service url, and hands it to the
 * AutoTrackManager singleton. The static refresh later writes a fresh LOG_CONFIG url into the
 * manager's current config. Both the init call and the refresh lock on the object returned by
 * AutoTrackManager.getInstance().
 */
package com.galleza.soulmatch;

import android.app.Application;

import com.quavatro.ingkee.autotrack.AutoTrackConfig;
import com.quavatro.ingkee.autotrack.AutoTrackManager;

public class AutoTrackComponent extends ApplicationModule {
    @Override
    public void onAppReady(Application app) {
        // Other processes skip the setup, so tracking is configured only where this check passes.
        if (ProcessInfo.isMainProcess()) {
            initAutoTrack(app);
        }
    }

    private void initAutoTrack(Application app) {
        synchronized (this) {
            AutoTrackConfig autoTrackConfig = new AutoTrackConfig();
            // The second argument is a prefix stripped from the value ("AppId#" keeps the id a
            // string in the manifest); a missing entry gives null.
            autoTrackConfig.appid = MetaDataReader.readMetaData("ik.auto.track.app_id", "AppId#");
            autoTrackConfig.appToken = MetaDataReader.readMetaData("ik.auto.track.app_token", "");
            autoTrackConfig.userToken = MetaDataReader.readMetaData("ik.auto.track.user_token", "");
            autoTrackConfig.configUrl = ServiceInfoManager.getInstance().getUrl("LOG_CONFIG");
            autoTrackConfig.debuggable = true;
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
        synchronized (AutoTrackManager.getInstance()) {
            AutoTrackConfig oldConfig = AutoTrackManager.getInstance().getAutoTrackConfig();
            // With no config held yet, nothing is refreshed and the new url is dropped rather than
            // stored for later.
            if (oldConfig != null) {
                oldConfig.configUrl = ServiceInfoManager.getInstance().getUrl("LOG_CONFIG");
                AutoTrackManager.getInstance().refreshAutoTrackConfig(oldConfig);
            }
        }
    }
}
