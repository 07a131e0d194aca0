/*
 * Runs doInBackground once on a shared executor through a worker and a FutureTask built in the
 * constructor. Results and progress go to a shared handler as messages 1 and 2, each wrapping this
 * task. Static helpers post a result for a given task, and one of them posts only while
 * taskInvoked is false. Cancelling sets a flag that also stops progress posts.
 */
package com.galleza.soulmatch;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HorizontalAverageRadioGroup<Params, Progress, Result> {
    /**
     * Both statics are shared by every instance.
     */
    private static final WrapViewPager sHandler = new WrapViewPager((byte) 0);
    private static Executor sExecutor = new SafeLinearLayoutManager();
    private final FutureTask<Result> future;
    private final WorkerRunnable<Params, Result> worker;
    final AtomicBoolean cancelled = new AtomicBoolean();
    final AtomicBoolean taskInvoked = new AtomicBoolean();
    private volatile boolean executed = false;
    protected Boolean mode = TaskConfig.defaultMode;

    protected abstract Result doInBackground(Params... paramsArr);

    protected void onProgressUpdate(Progress... progressArr) {
    }

    public HorizontalAverageRadioGroup() {
        this.worker = new TaskWorker(this);
        this.future = new TaskFuture(this, this.worker);
    }

    // Posts the result only when the worker has not already delivered it.
    static void postResultIfNotInvoked(HorizontalAverageRadioGroup task, Object result) {
        if (!task.taskInvoked.get()) {
            task.postResult(result);
        }
    }

    static Object deliverResult(HorizontalAverageRadioGroup task, Object result) {
        return task.postResult(result);
    }

    static void finish(HorizontalAverageRadioGroup task, Object result) {
        task.cancelled.get();
    }

    private Result postResult(Result result) {
        sHandler.obtainMessage(1, new IngKeeBaseView(this, result)).sendToTarget();
        return result;
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    protected final void publishProgress(Progress... progressArr) {
        if (!this.cancelled.get()) {
            sHandler.obtainMessage(2, new IngKeeBaseView(this, progressArr)).sendToTarget();
        }
    }

    public final boolean cancel(boolean z) {
        this.cancelled.set(true);
        // Whatever z is, the future is cancelled with interruption allowed; cancelled is set
        // first, so publishProgress stops posting.
        return this.future.cancel(true);
    }

    public final HorizontalAverageRadioGroup<Params, Progress, Result> execute(Params... paramsArr) {
        Executor executor;
        executor = sExecutor;
        // A second execute on the same instance throws IllegalStateException.
        if (this.executed) {
            throw new IllegalStateException("Cannot execute task: the task is already executed.");
        }
        this.executed = true;
        // Params are set on the worker before the future is submitted.
        this.worker.params = paramsArr;
        executor.execute(new TaskRunnable(0,future));
        return this;
    }

    public void cancel() {
        cancel(true);
    }
}
