/*
 * Static entry points that wire the app to the ConnectionFacade singleton and forward calls to it.
 * init must run first. It builds the session with the user id as status, the HTTP params as JSON
 * on demand, a LogAdapter receiver and three tracking listeners. It then registers the
 * RefreshExecutor for the channel and user. The other methods each reach the same facade, either
 * through its launcher or directly.
 */
package com.galleza.soulmatch;

import android.app.Application;
import android.text.TextUtils;

import com.wellara.conn.adapter.track.TrackCa;
import com.wellara.conn.adapter.track.TrackCaHttpBack;
import com.wellara.conn.adapter.track.TrackHeartbeat;

public class ConnectionHelper {


    public static void init(Application application, long user, String channel) {
        ConnectionFacade.getInstance()
                .newSessionBuilder()
                .setStatus(UInt32.fromLong(user))
                .setSupplier(() -> {
                    // The params are read each time the supplier is called, not captured at init,
                    // so later changes to ParamsCore state are picked up.
                    return ParamsCore.getInstance().getState().getHttpParams().toJson();
                })
                .setReceiver(new LogAdapter())
                .addListener(new TrackCa())
                .addListener(new TrackHeartbeat())
                .addListener(new TrackCaHttpBack())
                .build(application);
        // Runs after build, so the facade session already exists when the executor is registered.
        RefreshExecutor.getInstance().register(application, channel, user);
    }

    public static void setUserId(long currentUserId) {
        ConnectionFacade.getInstance().getLauncher().setUser(UInt64.of(currentUserId));
    }

    public static void flushEvents() {
        ConnectionFacade.getInstance().getLauncher().flush();
    }

    public static void addNamedLoader(String name, String key, MessageConsumer command) {
        ConnectionFacade.getInstance().register(name, key, command);
    }


    /**
     * Despite its name, takes the loader off like removeLoader: its callers call it when they
     * stop listening (AbstractEventLoader.register at disconnect, views at detach).
     */
    public static void addLoader(MessageConsumer command) {
        ConnectionFacade.getInstance().unregister(command);
    }

    /**
     * Takes a loader added with addNamedLoader off again.
     */
    public static void removeLoader(MessageConsumer command) {
        ConnectionFacade.getInstance().unregister(command);
    }

    public static boolean isFeatureEnabled(String key) {
        // Null or empty keys give false without touching the facade; any other key counts as
        // enabled only if the facade's connections map contains it.
        if (TextUtils.isEmpty(key)) return false;
        return ConnectionFacade.getInstance().getConnections().containsKey(key);
    }

    public static void reportEvent(String eventName) {
        // Null or empty names are dropped before they reach the facade.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        ConnectionFacade.getInstance().disconnect(eventName);
    }

    public static void setChannel(String channel) {
        ConnectionFacade.getInstance().syncHistory(channel);
    }
}
