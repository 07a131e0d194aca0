package com.galleza.soulmatch;

/**
 * Round-trip time of one heartbeat: the time from the last successful heartbeat send to its
 * reply, in ConnClock units. HeartbeatHandler raises it; TrackHeartbeat samples it.
 */
public final class RttEvent {

    public final long rtt;

    public RttEvent(long rtt) {
        this.rtt = rtt;
    }

    @Override
    public String toString() {
        return "RttEvent{rtt=" + rtt + '}';
    }
}
