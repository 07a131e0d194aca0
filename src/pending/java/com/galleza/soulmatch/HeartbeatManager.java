/*
 * Process-wide singleton that, once started, schedules a recurring task with a 5 s delay and a 1
 * min period. The task only posts message 1 to a Handler, so each report is built on that
 * handler's thread. Each report sends action 1 when the app is in the foreground and 2 when it is
 * not, and a run of consecutive background reports is collapsed into one through the static
 * heartbeatState.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Message;

import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicHeartbeat;

import java.lang.ref.WeakReference;

/**
 * 端内心跳逻辑
 *
 */
public class HeartbeatManager {
    private final TaskScheduler scheduler = new TaskScheduler();
    private HeartbeatTask heartbeatTask;
    /**
     * Starts at 1 so the first background report is sent, not suppressed.
     */
    private static volatile int heartbeatState = 1;

    /**
     * A Handler built with no Looper binds to the current thread, so the thread that first calls
     * getInstance must have a Looper.
     */
    private final HeartbeatHandler handler = new HeartbeatHandler(this);

    /**
     * The holder class defers creating the instance until first use, and class loading makes that
     * creation happen once.
     */
    private static class SingletonHolder {
        private static final HeartbeatManager INSTANCE = new HeartbeatManager();

        static HeartbeatManager getInstance() {
            return INSTANCE;
        }
    }

    public static HeartbeatManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private HeartbeatManager() {
    }

    public void start() {
        // Each call schedules another task; heartbeatTask keeps only the most recent one.
        scheduleHeartbeat();
    }

    private void scheduleHeartbeat() {
        try {
            heartbeatTask = new HeartbeatTask();
            long delay = 5000;
            long period = 60000;//1min
            scheduler.schedule(heartbeatTask, delay, period);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class HeartbeatTask extends ScheduledTask {
        @Override
        public void run() {
            if (handler != null) {
                // Dropping any pending copy first keeps at most one report queued, even if ticks
                // arrive faster than the handler runs.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void reportStatus() {
        // Duration and error code are always sent as "0"; only the action varies.
        sendHeartbeat(0, String.valueOf(0), computeNetworkStatus());
    }

    private int computeNetworkStatus() {
        if (AppForegroundState.isForeground()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 上报端内心跳，状态连续为 2 时只上报一次
     *
     * @param errcode  错误码
     * @param duration 端内时长
     * @param action   端内状态
     */
    private static void sendHeartbeat(int errcode, String duration, int action) {
        // For states 1, 2, 2, 1, 2 the events sent are 1, 2, 1, 2, because the repeated 2 returns
        // before updating anything.
        if (action == 2 && heartbeatState == 2) {
            return;
        }
        heartbeatState = action;
        TrackBasicHeartbeat trackBasicHeartbeat = new TrackBasicHeartbeat();
        trackBasicHeartbeat.action = String.valueOf(action);
        trackBasicHeartbeat.duration_ms = duration;
        trackBasicHeartbeat.errcode = String.valueOf(errcode);
        trackBasicHeartbeat.latitude = "";
        trackBasicHeartbeat.longitude = "";
        Trackers.getInstance().sendTrackData(trackBasicHeartbeat);
    }

    static class HeartbeatHandler extends Handler {
        private WeakReference<HeartbeatManager> owner;

        private HeartbeatHandler(HeartbeatManager host) {
            owner = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns quietly if the manager has been collected.
            if (owner == null || owner.get() == null) {
                return;
            }
            HeartbeatManager runnable = owner.get();
            switch (msg.what) {
                case 1:
                    runnable.reportStatus();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
