package com.quavatro.meelivevideo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the meelivevideo SDK's TimeManager (part of the maker's media engine, which no
 * registry serves): runs the engine's repeating tasks on one timer thread.
 */
public final class TimeManager {
    private static final TimeManager INSTANCE = new TimeManager();

    private Timer timer;

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    /** Runs the task every periodMs milliseconds, the first time after one period. */
    public synchronized void startTimerTask(TimerTask task, long periodMs) {
        if (timer == null) {
            timer = new Timer("TimeManager", true);
        }
        timer.schedule(task, periodMs, periodMs);
    }

    public synchronized void stopTimerTask(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.purge();
        }
    }
}
