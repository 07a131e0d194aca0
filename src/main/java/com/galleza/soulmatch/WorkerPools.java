/*
 * Builds WorkerPool instances; its constructor is package-private, so other packages create pools
 * here.
 */
package com.galleza.soulmatch;

import java.util.concurrent.ThreadFactory;

public final class WorkerPools {

    private WorkerPools() {
    }

    public static WorkerPool create(int size, ThreadFactory factory) {
        return new WorkerPool(size, factory);
    }
}
