/*
 * Turns BackupEvent user events into link_ca_backup records under the "quality" category, with
 * cost, a result code, the message count and whether the device has a connected network.
 */
package com.wellara.conn.adapter.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galleza.soulmatch.BackupEvent;
import com.galleza.soulmatch.JsonUtils;
import com.galleza.soulmatch.ConnectionListener;
import com.galleza.soulmatch.ConnectionFacade;
import com.galleza.soulmatch.ServerAddress;
import com.galleza.soulmatch.ProtocolMessage;
import com.wellara.conn.adapter.track.entity.TrackLinkCaBackup;
import com.quavatro.ingkee.tracker.Trackers;

/**
 * Reports BackupEvent results; every other callback is passed on to the ConnectionListener defaults
 * unchanged.
 */
public class TrackCaHttpBack implements ConnectionListener {

    /**
     * Returns "1" only when an active network exists and is connected, and "0" otherwise. It reads
     * the context from the ConnectionFacade instance.
     */
    private static String getConnStat() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ConnectionFacade.getInstance()
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo model = connectivityManager.getActiveNetworkInfo();
        return (model != null && model.isConnected()) ? "1" : "0";
    }

    @Override
    public void onUserEvent(Object action) {
        // Events of any other type are ignored.
        if (action instanceof BackupEvent) {
            BackupEvent event = (BackupEvent) action;

            TrackLinkCaBackup backup = new TrackLinkCaBackup();
            backup.cost = String.valueOf(event.cost);
            // A success always reports "200", whatever code the event carries; on failure the
            // event's own code is passed through unchanged.
            backup.code = event.success ? "200" : event.code;
            backup.conn_state = getConnStat();
            backup.msg_count = String.valueOf(event.msgCount);
            // Logs the record as JSON at debug level before sending it.
            Log.d("AlexSmith", "onUserEvent: " + JsonUtils.toJson(backup));

            Trackers.getInstance().sendTrackData(backup, "link_ca_backup", "quality", false);
        }
    }

    /**
     * The callbacks from here on only defer to the interface defaults and report nothing.
     */
    @Override
    public void onChannelActive() {
        ConnectionListener.super.onChannelActive();
    }

    @Override
    public void onChannelRead(ProtocolMessage message) {
        ConnectionListener.super.onChannelRead(message);
    }

    @Override
    public void onConnectCanceled(ServerAddress hostAddress, long cost) {
        ConnectionListener.super.onConnectCanceled(hostAddress, cost);
    }

    @Override
    public void onConnectFailed(Throwable cause, long cost) {

        ConnectionListener.super.onConnectFailed(cause, cost);
    }

    @Override
    public void onConnectStart() {
        ConnectionListener.super.onConnectStart();
    }

    @Override
    public void onConnectSuccess(ServerAddress hostAddress, long cost) {
        ConnectionListener.super.onConnectSuccess(hostAddress, cost);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        ConnectionListener.super.onExceptionCaught(cause);
    }

    @Override
    public void onChannelInActive() {
        ConnectionListener.super.onChannelInActive();
    }

    @Override
    public void onShutdown() {
        ConnectionListener.super.onShutdown();
    }
}
