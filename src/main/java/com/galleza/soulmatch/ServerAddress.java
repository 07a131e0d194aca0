/*
 * Immutable host and port pair, compared by both fields and printed as host:port.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

public class ServerAddress {

    public final String host;

    public final int port;

    /**
     * Rejects null, an empty host or a port of zero or less; for example ("", 80) and ("h", 0) are
     * both invalid.
     */
    public static boolean isValid(ServerAddress serverAddress) {
        return serverAddress != null && !TextUtils.isEmpty(serverAddress.host) && serverAddress.port > 0;
    }

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerAddress that = (ServerAddress) o;
        return port == that.port &&
                (host != null ? host.equals(that.host) : that.host == null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null host hashes as 0, and equal addresses give equal hashes.
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
