package com.galleza.soulmatch;

/**
 * Notes each request the HTTP backup sends, so that its reply is told apart from the messages that
 * come with it (see Heartbeat).
 */
public class ReportFragment {
    private final Heartbeat heartbeat;

    public ReportFragment(Heartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void K0(ProtocolMessage request) {
        heartbeat.expectReply(request);
    }
}
