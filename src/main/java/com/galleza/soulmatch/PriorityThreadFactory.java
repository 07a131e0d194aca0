/*
 * Thread factory that names each new thread "PriorityExecutor #n", with n counted atomically from
 * 1 so concurrent calls get distinct numbers.
 */
package com.galleza.soulmatch;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PriorityThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "PriorityExecutor #" + this.threadCount.getAndIncrement());
    }
}
