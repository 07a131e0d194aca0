/*
 * Gives the Fresco image pipeline its executors from two suppliers held by getOnFlingListener. The
 * handleMessage supplier serves local storage reads and writes, thumbnails and, through a second
 * get(), background tasks. The cpuBoundExecutorSupplier serves decoding and, through a second
 * get(), lightweight tasks. Every executor is fetched once in the constructor, so each method
 * returns the same instance on every call.
 */
package com.galleza.soulmatch;

import com.facebook.imagepipeline.core.ExecutorSupplier;

import java.util.concurrent.Executor;

class onDetachedFromWindow implements ExecutorSupplier {

    private final Executor localStorageExecutor;
    private final Executor decodeExecutor;
    private final Executor backgroundExecutor;
    private final Executor lightweightExecutor;

    onDetachedFromWindow() {
        invalidateGlows<getRecycledViewPool> localStorageExecutorSupplier = getOnFlingListener.handleMessage;

        localStorageExecutor = localStorageExecutorSupplier.get();

        invalidateGlows<getRecycledViewPool> cpuBoundExecutorSupplier = getOnFlingListener.cpuBoundExecutorSupplier;
        decodeExecutor = cpuBoundExecutorSupplier.get();
        backgroundExecutor = localStorageExecutorSupplier.get();
        lightweightExecutor = cpuBoundExecutorSupplier.get();
    }

    @Override
    public Executor forLocalStorageRead() {
        return localStorageExecutor;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return localStorageExecutor;
    }

    @Override
    public Executor forDecode() {
        return decodeExecutor;
    }

    @Override
    public Executor forBackgroundTasks() {
        return backgroundExecutor;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return lightweightExecutor;
    }

    @Override
    public Executor forThumbnailProducer() {
        return localStorageExecutor;
    }
}
