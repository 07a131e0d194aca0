package com.galleza.soulmatch;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of worker threads over an unbounded queue.
 */
public class WorkerPool extends ThreadPoolExecutor {

    WorkerPool(int size, ThreadFactory factory) {
        super(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), factory);
    }
}
