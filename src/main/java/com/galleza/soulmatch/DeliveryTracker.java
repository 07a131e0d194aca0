package com.galleza.soulmatch;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What one connection has already delivered: the keys of the last messages handed on (at most
 * capacity of them, the oldest dropped first), and the requests sent over the HTTP backup whose
 * replies are still to come. The backup uses it so that a message that came both over the channel
 * and over the backup reaches the message center once, and so that a request's own reply is not
 * taken for a message.
 */
public class DeliveryTracker {
    private final Map<String, Boolean> delivered;
    private final Set<String> pendingReplies = new HashSet<>();

    public DeliveryTracker(final int capacity) {
        this.delivered = new LinkedHashMap<String, Boolean>(16, 0.75f, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                return size() > capacity;
            }
        };
    }

    /** The reply to a request carries its command and sequence. */
    static String replyKey(ProtocolMessage message) {
        return message.cmd + "#" + message.seq;
    }

    /** A message is told apart by command, sequence, header and body. */
    static String messageKey(ProtocolMessage message) {
        return replyKey(message) + "#" + message.headerInJson + "#" + java.util.Arrays.hashCode(message.body);
    }

    public synchronized void expectReply(ProtocolMessage request) {
        pendingReplies.add(replyKey(request));
    }

    /** True, once, for the reply of a request passed to expectReply. */
    public synchronized boolean takeReply(ProtocolMessage message) {
        return pendingReplies.remove(replyKey(message));
    }

    /** Records the message; false when it had been delivered already. */
    public synchronized boolean markDelivered(ProtocolMessage message) {
        return delivered.put(messageKey(message), Boolean.TRUE) == null;
    }
}
