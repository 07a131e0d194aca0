/*
 * Sink interface for the connection layer's log lines at four levels, with a default that writes
 * to the platform log; SocketLog holds the current SocketLogger and forwards each call to it.
 */
package com.galleza.soulmatch;

import android.util.Log;

/**
 * Logging sink; every call takes a tag name and a message.
 */
public interface SocketLogger  {
    /**
     * Forwards each level to the matching android.util.Log method.
     */
    SocketLogger DEFAULT = new DefaultLogger();
    /**
     * Only this level takes a throwable; SocketLog's debug overload with a throwable instead folds
     * it into the message text.
     */
    void error(String tag, String message, Throwable throwable);

    void warn(String tag, String message);

    void info(String tag, String message);

    void debug(String tag, String message);

    class DefaultLogger implements SocketLogger {

        public DefaultLogger() {
        }

        @Override
        public void error(String name, String message, Throwable throwable) {
            Log.e(name, message, throwable);
        }

        @Override
        public void warn(String name, String message) {
            Log.w(name, message);
        }

        @Override
        public void info(String name, String message) {
            Log.i(name, message);
        }

        @Override
        public void debug(String name, String message) {
            Log.d(name, message);
        }
    }
}
