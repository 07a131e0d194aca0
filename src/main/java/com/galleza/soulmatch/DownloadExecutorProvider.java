package com.galleza.soulmatch;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The threads the DownloadWorker's tasks run on: at most three downloads at a time, shared by
 * every provider.
 */
public class DownloadExecutorProvider {
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);

    public Executor getExecutor() {
        return EXECUTOR;
    }
}
