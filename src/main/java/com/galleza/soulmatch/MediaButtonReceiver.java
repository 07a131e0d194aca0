package com.galleza.soulmatch;

import android.util.Log;

/**
 * Logging sink; every call takes a tag name and a message.
 */
public interface MediaButtonReceiver  {
    /**
     * Forwards each level to the matching android.util.Log method.
     */
    MediaButtonReceiver DEFAULT = new DefaultLogger();
    void error(String s, String s1, Throwable e);

    void warn(String s, String s1);

    void info(String s, String s1);

    void debug(String s, String s1);

    class DefaultLogger implements MediaButtonReceiver {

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
