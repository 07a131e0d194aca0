/*
 * Runs doInBackground on an executor and delivers the result on the main thread, in the manner of
 * AsyncTask. executeOnExecutor stores the parameters in the worker callable and submits the
 * FutureTask wrapped with a priority. The callable posts its result through the main-looper
 * handler, which then calls onCancelled or onPostExecute depending on the cancel flag. The
 * future's done callback posts only when the callable has not posted itself, so no result is
 * delivered twice.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quavatro.ingkee.network.download.task.Priority;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PriorityAsyncTask<Params, Progress, Result> {
    /**
     * One handler is shared by all tasks; each message names its own task inside TaskResult.
     */
    private static final InternalHandler handler = new InternalHandler();
    public static final Executor executor =
            ExecutorPool.instance.get();
    private volatile boolean executed = false;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set as soon as the callable starts. finish uses it to tell whether the callable has already
     * posted, or will post, its own result.
     */
    private final AtomicBoolean invoked = new AtomicBoolean();

    private Priority queue;
    private final FutureTask<Result> future;
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() throws Exception {
            invoked.set(true);
            // 10 is Android's background thread priority, which keeps this work below the main
            // thread.
            android.os.Process.setThreadPriority(10);
            Result v = doInBackground(arguments);
            // The result is posted before call returns, so the main thread may receive it before
            // the future is marked done.
            return postResult(v);
        }
    };
    private PriorityRunnable workerTask;

    public PriorityAsyncTask(){
        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                    try {
                        // On normal completion the callable has already posted and invoked is
                        // true, so finish does nothing here.
                        Result result = get();
                        finish(result);
                    } catch (InterruptedException e) {
                        Log.w("AsyncTask", e.getMessage());
                    } catch (ExecutionException e) {
                        final String msg = e.getMessage();
                        Log.e("IKNetwork", Log.getStackTraceString(new IllegalArgumentException("An error occured while executing doInBackground():" + msg)));
                        // Only reached when call() threw after setting invoked, so no result was
                        // posted yet; post null so a callback still runs.
                        postResult(null);
                    } catch (CancellationException e) {
                        // Posts null only if the task was cancelled before the callable started.
                        // If the callable was already running, any result it posts still reaches
                        // finishTask and goes to onCancelled.
                        finish(null);
                    }

            }
        };
    }

    protected abstract Result doInBackground(Params... params) throws IOException;


    @SuppressWarnings({"UnusedDeclaration"})
    protected void onPreExecute() {
    }

    private void finish(final Result result) {
        if (!invoked.get()) {
            postResult(result);
        }
    }

    /**
     * Wraps the result in a one-element data array under what 1; the handler reads data[0] back on
     * the main thread.
     */
    private Result postResult(final Result result) {
        Message msg = handler.obtainMessage(1, new TaskResult(this, result));
        msg.sendToTarget();
        return result;
    }

    protected void onCancelled(final Result result) {
        onCancelledInternal();
    }

    protected void onCancelledInternal() {
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected void onPostExecute(final Result result) {
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected void onProgressUpdate(final Progress... values) {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set before the future is cancelled, so a result still waiting in the handler
     * queue is routed to onCancelled rather than onPostExecute.
     */
    public final boolean cancel(final boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    @SuppressWarnings("UnusedDeclaration")
    public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(final Executor exec, final Params... params) {
        // A task runs at most once, and a second call throws. onPreExecute runs on the calling
        // thread before the task is submitted.
        if (!executed) {
            executed = true;
            onPreExecute();
            worker.arguments = params;
            // The future is wrapped together with the queue field's Priority before it goes to the
            // given executor.
            workerTask = new PriorityRunnable(queue, future);
            exec.execute(workerTask);
        } else {
            throw new IllegalStateException("Cannot execute task: the task is already executed.");
        }
        return this;
    }


    private void finishTask(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }

    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] arguments;

        private WorkerCallable() {
        }
    }

    /**
     * Bound to the main looper, so finishTask and onProgressUpdate run on the main thread
     * whichever thread posts the message.
     */
    static class InternalHandler extends Handler {
        private InternalHandler() {
            super(Looper.getMainLooper());
        }

        // what 1 delivers the result, what 2 a progress update
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    result.task.finishTask(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    /**
     * Holds the task and its values as an array, so one message type carries either a single
     * result or a list of progress values.
     */
    static class TaskResult<Data> {
        final PriorityAsyncTask task;
        final Data[] data;

        TaskResult(PriorityAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
