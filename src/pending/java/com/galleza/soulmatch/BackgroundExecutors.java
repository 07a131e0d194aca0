/*
 * Holds three process-wide executors, built once when the class initialises. The first is a
 * background pool: an Android-specific pool when the runtime name mentions android, otherwise a
 * cached thread pool. The second is a single-thread scheduler. The third is an inline executor
 * that runs tasks on the caller's thread and hands them to the pool once nesting grows deep.
 */
package com.galleza.soulmatch;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class BackgroundExecutors {

    private final ExecutorService executor;
    private final ScheduledExecutorService scheduler;
    private final Executor inlineExecutor;

    private static boolean isAndroid() {
        String name = System.getProperty("java.runtime.name");
        if (name == null) {
            return false;
        }

        return name.toLowerCase(Locale.US).contains("android");
    }

    static class InlineExecutor implements Executor {

        /**
         * Counts nested execute calls per thread; the entry is removed at zero, so a thread keeps
         * no value once it is out of every call.
         */
        private ThreadLocal<Integer> depth = new ThreadLocal<>();

        private InlineExecutor() {
        }

        private int enter() {
            Integer value = depth.get();
            if (value == null) {
                value = 0;
            }
            value++;
            depth.set(value);

            return value;
        }

        private int exit() {
            Integer value = depth.get();
            if (value == null) {
                value = 0;
            }

            value--;
            if (value == 0) {
                depth.remove();
            } else {
                depth.set(value);
            }

            return value;
        }

        @Override
        public void execute(Runnable command) {
            // Runs the task on the calling thread until the nesting depth exceeds 15,
            // then hands it to the shared pool to keep the stack from growing further.
            int executionPoint = enter();
            try {
                if (executionPoint <= 15) {
                    command.run();
                } else {
                    BackgroundExecutors.getExecutor().execute(command);
                }
            } finally {
                // Runs in finally so the count unwinds even when the task throws; after 15 nested
                // inline calls, the 16th nested task goes to the pool and the count drops as each
                // call returns.
                exit();
            }
        }
    }

    private BackgroundExecutors() {
        // The pool choice is fixed when INSTANCE is created at class initialisation, from the
        // java.runtime.name property.
        executor = isAndroid() ? AndroidThreadPools.newExecutor() : Executors.newCachedThreadPool();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        inlineExecutor = new InlineExecutor();
    }

    private static final BackgroundExecutors INSTANCE = new BackgroundExecutors();

    public static ExecutorService getExecutor() {
        return INSTANCE.executor;
    }

    static ScheduledExecutorService getScheduler() {
        return INSTANCE.scheduler;
    }

    static Executor getInlineExecutor() {
        return INSTANCE.inlineExecutor;
    }

}
