package com.wellara.conn.adapter.track;

import com.galleza.soulmatch.ChannelDelegate;
import com.galleza.soulmatch.ConnectionListener;
import com.galleza.soulmatch.ServerAddress;
import com.galleza.soulmatch.InkeProtocol;
import com.galleza.soulmatch.LocationInfo;
import com.galleza.soulmatch.RttEvent;
import com.wellara.conn.adapter.track.entity.TrackLinkCaConnRtt;
import com.quavatro.ingkee.tracker.Trackers;

/**
 * Reports a sample of RTT events with the last known location; other callbacks go through
 * ChannelDelegate.
 */
public class TrackHeartbeat implements ConnectionListener {
    /**
     * Set from outside; may be null, in which case records go out without location fields.
     */
    public static LocationInfo mLocationInfo;

    @Override
    public void onUserEvent(Object action) {
        if (action instanceof RttEvent) {
            // only about 1% of the rtt events are reported
            double d = Math.random();
            // Math.random() is in [0, 1), so values up to and including 0.01 pass.
            if (d > 0.01){
                return;
            } else {
                TrackLinkCaConnRtt rtt = new TrackLinkCaConnRtt();
                rtt.rtt = String.valueOf(((RttEvent) action).rtt);
                // Read once into a local so the null check and the three field reads use the same
                // object even if the static is replaced meanwhile.
                LocationInfo locationInfo = mLocationInfo;
                if (locationInfo != null) {
                    rtt.coutry = locationInfo.country;
                    rtt.provience = locationInfo.value;
                    rtt.city = locationInfo.label;
                }
                Trackers.getInstance().sendTrackData(rtt, "link_ca_conn_rtt", "quality", false);
            }
        }
    }

    @Override
    public void onChannelActive() {
        ChannelDelegate.dispatchChannelActive(this);
    }

    @Override
    public void onChannelRead(InkeProtocol message) {
        ChannelDelegate.dispatchChannelRead(this, message);
    }

    @Override
    public void onConnectCanceled(ServerAddress hostAddress, long cost) {
        ChannelDelegate.dispatchConnectCanceled(this, hostAddress, cost);
    }

    @Override
    public void onConnectFailed(Throwable cause, long cost) {
        ChannelDelegate.dispatchConnectFailed(this, cause, cost);
    }

    @Override
    public void onConnectStart() {
        ChannelDelegate.dispatchConnectStart(this);
    }

    @Override
    public void onConnectSuccess(ServerAddress hostAddress, long cost) {
        ChannelDelegate.dispatchConnectSuccess(this, hostAddress, cost);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        ChannelDelegate.dispatchExceptionCaught(this, cause);
    }

    @Override
    public void onChannelInActive() {
        ChannelDelegate.dispatchChannelInactive(this);
    }

    @Override
    public void onShutdown() {
        ChannelDelegate.dispatchShutdown(this);
    }
}
