/*
 * Holds one outgoing message: its message id, JSON payload, a generated request id and its
 * delivery settings, with a callback that can be swapped. RequestBuilder fills in fixed defaults:
 * priority 3, retryCount 3, maxAttempts 1, no ack and the default callback. Only the callback can
 * be overridden before build.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PendingRequest {

    /**
     * volatile so a callback assigned after construction is seen by other threads that read this
     * field.
     */
    public volatile Connection.SendCallback callback;
    public final String requestId;
    public final JSONObject payload;
    public final UInt16 messageId;
    public final int maxAttempts;
    public final boolean ackRequired;
    public final int priority;
    public final int retryCount;

    PendingRequest(UInt16 messageId, JSONObject payload, Connection.SendCallback callback, String requestId, int priority, boolean ackRequired, int retryCount, int maxAttempts) {
        this.payload = payload;
        this.messageId = messageId;
        this.callback = callback;
        this.requestId = requestId;
        this.priority = priority;
        this.ackRequired = ackRequired;
        this.retryCount = retryCount;
        this.maxAttempts = maxAttempts;
    }

    public static RequestBuilder builder(UInt16 messageId, JSONObject payload) {
        return new RequestBuilder(messageId, payload);
    }

    public static class RequestBuilder {
        /**
         * Shared by every builder in the process; getAndIncrement gives each builder a distinct
         * number, so the first two ids are "conn-msg-0" and "conn-msg-1".
         */
        private static final AtomicInteger idCounter = new AtomicInteger(0);
        private final UInt16 messageId;
        private final JSONObject payload;
        private String requestId;
        private Connection.SendCallback callback;
        private boolean ackRequired;
        private int retryCount;
        private int maxAttempts;
        private int priority;

        RequestBuilder(UInt16 messageId, JSONObject payload) {
            this.ackRequired = false;
            this.retryCount = 3;
            this.maxAttempts = 1;
            this.priority = 3;
            // The id is fixed when the builder is created, so calling build twice gives two
            // requests with the same id.
            this.requestId = generateRequestId();
            this.callback = Connection.SendCallback.DEFAULT;
            this.messageId = messageId;
            this.payload = payload;
        }

        private String generateRequestId() {
            return "conn-msg" + '-' + idCounter.getAndIncrement();
        }

        public RequestBuilder withCallback(Connection.SendCallback value) {
            this.callback = value;
            return this;
        }

        public PendingRequest build() {
            return new PendingRequest(messageId, payload, callback, requestId, priority, ackRequired, retryCount, maxAttempts);
        }
    }
}
