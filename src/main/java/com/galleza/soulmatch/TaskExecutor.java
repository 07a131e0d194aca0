package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {

    /**
     * With no core threads, tasks run on one thread until 2048 are queued. Only then do up to 3
     * threads run, and further tasks are silently dropped.
     */
    public static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(2048),
                    new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Runs a share's next step (starting the platform's screen) on the main thread, after what runs
     * now; params name the share in the log.
     */
    public static void execute(ShareParams params, Runnable task) {
        ShareLog.debug("share step for %s", params);
        new Handler(Looper.getMainLooper()).post(task);
    }
}
