/*
 * Sends about one RTT event in a hundred as a link_ca_conn_rtt record. Each record is tagged with
 * the country, province and city from a static location that other code may set at any time.
 */
package com.wellara.conn.adapter.track;

import com.galleza.soulmatch.ConnectionListener;
import com.galleza.soulmatch.ServerAddress;
import com.galleza.soulmatch.ProtocolMessage;
import com.galleza.soulmatch.LocationInfo;
import com.galleza.soulmatch.RttEvent;
import com.wellara.conn.adapter.track.entity.TrackLinkCaConnRtt;
import com.quavatro.ingkee.tracker.Trackers;

/**
 * Reports a sample of RTT events with the last known location; other callbacks go through
 * ConnectionListener defaults.
 */
public class TrackHeartbeat implements ConnectionListener {
    /**
     * Static, so every instance shares one location. While it is null, records go out without
     * location fields.
     */
    public static LocationInfo mLocationInfo;

    @Override
    public void onUserEvent(Object action) {
        if (action instanceof RttEvent) {
            // only about 1% of the rtt events are reported
            double d = Math.random();
            // Math.random returns values in [0, 1), so values up to and including 0.01 pass: 0.005
            // is reported, while 0.3 returns early.
            if (d > 0.01){
                return;
            } else {
                TrackLinkCaConnRtt rtt = new TrackLinkCaConnRtt();
                rtt.rtt = String.valueOf(((RttEvent) action).rtt);
                // Read into a local once, so the null check and the three field reads use the same
                // object even if the static field changes in the meantime.
                LocationInfo locationInfo = mLocationInfo;
                if (locationInfo != null) {
                    rtt.coutry = locationInfo.country;
                    rtt.provience = locationInfo.province;
                    rtt.city = locationInfo.city;
                }
                Trackers.getInstance().sendTrackData(rtt, "link_ca_conn_rtt", "quality", false);
            }
        }
    }

    /**
     * This and the remaining callbacks only call the interface defaults.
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
