package com.galleza.soulmatch;

/**
 * The session the app opens on the long connection, as the connection starter
 * (ConnStarter.defaultStatus, 60002) opens it; the connection config request and
 * the DNS config URL name it.
 */
public final class ConnSession {
    public static final Status defaultStatus = new Status(60002);

    private ConnSession() {
    }

    public static final class Status {
        public final int defaultSession;

        Status(int defaultSession) {
            this.defaultSession = defaultSession;
        }
    }
}
