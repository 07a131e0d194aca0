/*
 * Immutable event holding one round-trip time value, rtt, with a readable toString.
 */
package com.galleza.soulmatch;

public class HeartbeatEvent {
    public final long rtt;

    public HeartbeatEvent(long rtt) {
        this.rtt = rtt;
    }

    @Override
    public String toString() {
        return "HeartbeatEvent{" +
                "rtt=" + rtt +
                '}';
    }
}
