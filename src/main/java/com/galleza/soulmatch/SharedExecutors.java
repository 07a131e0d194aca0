package com.galleza.soulmatch;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared thread pools, each made on first use: IO_POOL for blocking work (OkHttp's
 * dispatcher, Rx io, the SVGA parser), COMPUTATION_POOL for CPU work (Rx computation).
 */
public final class SharedExecutors {

    public static final ValueSupplier<ThreadPoolExecutor> IO_POOL = Suppliers.threadSafe(Suppliers.memoize(
            () -> new ThreadPoolExecutor(0, 64, 60, TimeUnit.SECONDS, new SynchronousQueue<>())));

    public static final ValueSupplier<ThreadPoolExecutor> COMPUTATION_POOL = Suppliers.threadSafe(Suppliers.memoize(() -> {
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        return new ThreadPoolExecutor(cores, cores, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }));

    /**
     * The pool ComponentCenter gives the SVGA parser.
     */
    public static final ValueSupplier<ThreadPoolExecutor> executor = IO_POOL;

    private SharedExecutors() {
    }
}
