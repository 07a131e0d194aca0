package com.galleza.soulmatch;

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
}
