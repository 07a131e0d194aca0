/*
 * Supplies a lazily created, memoized two-thread download worker pool, plus a factory method for
 * separate pools of any size.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.utils.concurrent.InkeThreadFactory;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

public class ThreadPools {

    private static final ValueSupplier<WorkerPool> threadPool = Suppliers.threadSafe(Suppliers.memoize(
            new ValueSupplier<WorkerPool>() {
                @Override
                public WorkerPool get() {
                    return createPool();
                }

                private WorkerPool createPool() {
                    int poolSize = 2;
                    return WorkerPools.create(poolSize, new InkeThreadFactory("DownloadThreadPools-", 10, false));
                }
            }
    ));

    /**
     * This is an instance method but reads the static supplier, so every ThreadPools object gets
     * the same pool, built on the first call.
     */
    public WorkerPool getPool() {
        return threadPool.get();
    }

    /**
     * Not memoized: each call creates a new pool.
     */
    public static WorkerPool newExecutor(int size, java.util.concurrent.ThreadFactory factory) {
        return WorkerPools.create(size, factory);
    }
}
