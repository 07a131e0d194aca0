package com.galleza.soulmatch;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors, each made on first use.
 */
public final class ExecutorProvider {
    /** For short background jobs such as writing a file. */
    public static final ValueSupplier<Executor> background = Suppliers.memoize(new ValueSupplier<Executor>() {
        @Override
        public Executor get() {
            return Executors.newCachedThreadPool();
        }
    });

    private ExecutorProvider() {
    }
}
