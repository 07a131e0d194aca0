package com.galleza.soulmatch;

/**
 * The HTTP backup's filter over what it fetched: drops the reply to its own request and messages
 * the connection delivered already (see Heartbeat).
 */
public class BackupMessageFilter {
    private final Heartbeat heartbeat;

    public BackupMessageFilter(Heartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    /** True when the message is to be dropped. */
    public boolean shouldDrop(ProtocolMessage message) {
        if (heartbeat.takeReply(message)) {
            return true;
        }
        return !heartbeat.markDelivered(message);
    }
}
