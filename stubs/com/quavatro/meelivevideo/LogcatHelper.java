package com.quavatro.meelivevideo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the meelivevideo SDK's LogcatHelper (part of the maker's media engine, which no
 * registry serves), which records the engine's log to a file for upload. Here the lines go to
 * logcat while recording is started.
 */
public final class LogcatHelper {
    private static LogcatHelper instance;

    private boolean recording;

    private LogcatHelper() {
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper();
        }
        return instance;
    }

    public void start() {
        recording = true;
    }

    public void stop() {
        recording = false;
    }

    public void addLogString(String line) {
        if (recording) {
            Log.i("LogcatHelper", line);
        }
    }
}
