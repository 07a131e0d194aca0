package com.galleza.soulmatch;

/**
 * Decides when a dropped connection connects again.
 */
public interface ReconnectPolicy {
    /**
     * Called once, when the policy is set on the connection.
     */
    void attach(Connection connection);

    void reconnect(String reason);
}
