package com.galleza.soulmatch;

import android.app.Application;
import android.text.TextUtils;

import com.wellara.conn.adapter.track.TrackCa;
import com.wellara.conn.adapter.track.TrackCaHttpBack;
import com.wellara.conn.adapter.track.TrackHeartbeat;

public class ConnectionHelper {


    /**
     * Starts the connection session for the user first, then sets up the SDK with the same user
     * and channel.
     */
    public static void init(Application application, long user, String channel) {
        ConnectionManager.getInstance()
                .newSessionBuilder()
                .setStatus(SessionStatus.fromId(user))
                .setExtras(() -> {
                    return DeviceInfoProvider.buildDeviceInfo().getState().newBuilder().toJson();
                })
                .setListener(new ConnectionListener())
                .addTracker(new TrackCa())
                .addTracker(new TrackHeartbeat())
                .addTracker(new TrackCaHttpBack())
                .start(application);
        SdkSetup.getInstance().initialize(application, channel, user);
    }

    public static void setUserId(long currentUserId) {
        ConnectionManager.getInstance().getCallbacks().setUser(UserId.of(currentUserId));
    }

    public static void flushEvents() {
        ConnectionManager.getInstance().getCallbacks().flush();
    }

    public static void addNamedLoader(String name, String key, AsyncTaskLoader command) {
        ConnectionManager.getInstance().sendRequest(name, key, command);
    }


    public static void addLoader(AsyncTaskLoader command) {
        ConnectionManager.getInstance().sendLoader(command);
    }

    /**
     * Takes a loader added with addNamedLoader or addLoader off again.
     */
    public static void removeLoader(AsyncTaskLoader command) {
        ConnectionManager.getInstance().removeLoader(command);
    }

    public static boolean isFeatureEnabled(String key) {
        // A null or empty key counts as disabled without asking the manager.
        if (TextUtils.isEmpty(key)) return false;
        return ConnectionManager.getInstance().isEnabled(key);
    }

    public static void reportEvent(String eventName) {
        // Null or empty names are dropped before reaching the manager.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        ConnectionManager.getInstance().disconnect(eventName);
    }

    public static void setChannel(String channel) {
        ConnectionManager.getInstance().syncHistory(channel);
    }
}
