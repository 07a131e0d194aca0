/*
 * Callable base that holds a parameter array for subclasses to use.
 */
package com.galleza.soulmatch;

import java.util.concurrent.Callable;

abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
    Params[] params;
    private WorkerRunnable() {
    }

    WorkerRunnable(byte b) {
        this();
    }
}
