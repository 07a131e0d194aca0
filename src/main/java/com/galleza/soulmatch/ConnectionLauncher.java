package com.galleza.soulmatch;

/**
 * Holds the long connection of the signed-in user: setUser connects as that user (dropping the
 * connection of another one), flush shuts the connection down on logout.
 */
public class ConnectionLauncher {
    private volatile ConnectionFactory factory;
    private volatile UInt64 user;
    private volatile Connection connection;

    public void setFactory(ConnectionFactory factory) {
        this.factory = factory;
    }

    public Connection getConnection() {
        return connection;
    }

    public UInt64 getUser() {
        return user;
    }

    public synchronized void setUser(UInt64 uid) {
        // The same user keeps its connection.
        if (uid.equals(user) && connection != null) {
            return;
        }
        flush();
        user = uid;
        // Before the session is built there is no factory; the user is kept for the log only.
        if (factory == null) {
            SocketLog.warn("ConnLauncher", "setUser before the session is built: " + uid);
            return;
        }
        Connection created = factory.create(uid);
        connection = created;
        created.connect("setUser");
    }

    public synchronized void flush() {
        user = null;
        Connection old = connection;
        connection = null;
        if (old != null) {
            old.shutdown();
        }
    }
}
