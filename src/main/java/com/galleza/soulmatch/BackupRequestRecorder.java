package com.galleza.soulmatch;

/**
 * Notes each request the HTTP backup sends, so that its reply is told apart from the messages that
 * come with it (see Heartbeat).
 */
public class BackupRequestRecorder {
    private final Heartbeat heartbeat;

    public BackupRequestRecorder(Heartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void record(ProtocolMessage request) {
        heartbeat.expectReply(request);
    }
}
