/*
 * Every task shares one main-thread handler and one cached thread pool. Its pool threads are named
 * "AsyncTask #1", "AsyncTask #2" and so on, and are daemon threads. The executed flag makes each
 * instance single-use, with no way to reset it.
 */
package com.quavatro.ingkee.base.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on an executor and hands its result to onPostExecute on the main thread.
 * onPreExecute runs on the calling thread before the task is submitted. A task runs once.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool makes a new thread when none is idle, so a task never waits behind a running
     * one.
     */
    private static final ExecutorService defaultExecutor =
            Executors.newCachedThreadPool(new InkeThreadFactory("AsyncTask #", Thread.NORM_PRIORITY, true));

    private final AtomicBoolean executed = new AtomicBoolean();

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        // getAndSet checks and marks in one atomic step, so only one of two concurrent calls gets
        // through. A call after the task has finished also throws.
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Cannot execute task: the task is already executed.");
        }
        onPreExecute();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception stays on the executor thread and
                // onPostExecute is never posted.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
