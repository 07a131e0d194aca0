/*
 * Lazily builds one shared RxJava Scheduler that runs work on the looper of the thread returned by
 * BackgroundThread.handlerThread, and hands it out through getScheduler.
 */
package com.galleza.soulmatch;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class SchedulerHolder {

    private static final AtomicReference<SchedulerHolder> instanceRef = new AtomicReference<>();

    private static SchedulerHolder getInstance() {
        // Lock-free creation: when threads race, compareAndSet stores only one instance, and each
        // losing thread drops its own and loops to return the stored one.
        for (; ; ) {
            SchedulerHolder instance = instanceRef.get();
            if (instance != null) {
                return instance;
            }
            instance = new SchedulerHolder();
            if (instanceRef.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    private final Scheduler scheduler = AndroidSchedulers.from(BackgroundThread.handlerThread.get().getLooper());

    private SchedulerHolder() {

    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }
}
