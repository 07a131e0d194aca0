/*
 * A generic asynchronous task that completes once with a result, an error, or the succeeded flag,
 * and then runs its queued continuations. Static factories build tasks that are already completed
 * or completed by work posted to an executor, while continueWith and continueWithTask chain a new
 * task whose outcome comes from a callback run on a given executor, skipped when a cancellation
 * token asks. All state is guarded by lock, and continuations added before completion run inside
 * whichever trySet call completes the task. An error nobody has read is tracked through a
 * registration while an unobserved-exception handler is installed.
 */
package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class setTextAppearance<TResult> {
    /**
     * Static and volatile so every task reads the current handler; while it is null, trySetError
     * creates no registration.
     */
    private static volatile UnobservedExceptionHandler unobservedTaskHandler;
    /**
     * Pending callbacks; runContinuations sets this to null, and nothing is added afterwards
     * because continueWith checks completed under the same lock.
     */
    private List<getSupportBackgroundTintMode<TResult, Void>> continuations;
    /**
     * Becomes true when getError returns a non-null error, which isFaulted also triggers;
     * trySetError resets it and reads it to decide whether to register the error.
     */
    private boolean errorHandled;
    private TResult result;
    /**
     * Present only while a failed task's error is unread and a handler was installed; getError
     * closes and drops it.
     */
    private setSupportBackgroundTintList registration;
    /**
     * Set only through trySetSucceeded; completing with a result or an error leaves it false.
     */
    private boolean succeeded;
    private final Object lock = new Object();
    private boolean completed = false;
    private Exception error = null;
    public static final ExecutorService backgroundExecutor = setBackgroundDrawable.getExecutor();
    private static final Executor inlineExecutor = setBackgroundDrawable.getInlineExecutor();
    public static final Executor uiExecutor = setInitialActivityCount.getUiExecutor();
    /**
     * NULL_TASK and the two Boolean tasks go through the TResult constructor and are shared by
     * forResult, so callers asking for null or a Boolean get the same instances.
     */
    private static setTextAppearance<?> NULL_TASK = new setTextAppearance<>((Object) null);
    private static setTextAppearance<Boolean> TRUE_RESULT_TASK = new setTextAppearance<>(Boolean.TRUE);
    private static setTextAppearance<Boolean> FALSE_RESULT_TASK = new setTextAppearance<>(Boolean.FALSE);
    /**
     * A primitive true selects the boolean constructor rather than the TResult one, so this task
     * is completed through trySetSucceeded with a null result.
     */
    private static setTextAppearance<?> TRUE_TASK = new setTextAppearance<>(true);

    public interface UnobservedExceptionHandler {
        void onUnobservedException(setTextAppearance<?> task, bolts.UnobservedTaskException e);
    }

    public static UnobservedExceptionHandler getUnobservedTaskHandler() {
        return unobservedTaskHandler;
    }

    /**
     * Pending task with an empty continuation list, completed later through the package-private
     * trySet methods.
     */
    setTextAppearance() {
        this.continuations = new ArrayList<>();
    }

    private setTextAppearance(TResult result) {
        this.continuations = new ArrayList<>();
        trySetResult(result);
    }

    /**
     * true marks the task completed and succeeded with a null result; false completes it with a
     * null result.
     */
    private setTextAppearance(boolean cancelled) {
        this.continuations = new ArrayList<>();
        if (cancelled) {
            trySetSucceeded();
        } else {
            trySetResult(null);
        }
    }

    public boolean isCompleted() {
        boolean z;
        synchronized (this.lock) {
            z = this.completed;
        }
        return z;
    }

    public boolean isSuccessful() {
        boolean z;
        synchronized (this.lock) {
            z = this.succeeded;
        }
        return z;
    }

    public boolean isFaulted() {
        boolean z;
        synchronized (this.lock) {
            z = getError() != null;
        }
        return z;
    }

    public TResult getResult() {
        TResult tresult;
        synchronized (this.lock) {
            tresult = this.result;
        }
        return tresult;
    }

    /**
     * Reading a non-null error counts as observing it: errorHandled becomes true and any
     * registration is closed.
     */
    public Exception getError() {
        synchronized (this.lock) {
            if (this.error != null) {
                this.errorHandled = true;
                if (this.registration != null) {
                    this.registration.close();
                    this.registration = null;
                }
            }
            return this.error;
        }
    }

    /**
     * null and Boolean values map to the cached tasks; any other value gets a freshly completed
     * task.
     */
    public static <TResult> setTextAppearance<TResult> forResult(TResult value) {
        if (value == null) {
            return (setTextAppearance<TResult>) NULL_TASK;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? (setTextAppearance<TResult>) TRUE_RESULT_TASK : (setTextAppearance<TResult>) FALSE_RESULT_TASK;
        }
        setSupportBackgroundTintMode<TResult> tcs = new setSupportBackgroundTintMode<>();
        tcs.setResult(value);
        return tcs.getTask();
    }

    public static <TResult> setTextAppearance<TResult> forError(Exception error) {
        setSupportBackgroundTintMode<TResult> tcs = new setSupportBackgroundTintMode<>();
        tcs.setError(error);
        return tcs.getTask();
    }

    public static <TResult> setTextAppearance<TResult> callAsync(final Callable<TResult> callable, final Executor executor) {
        return callAsync(callable, executor, null);
    }

    /**
     * The returned task is completed on the executor's thread: cancelled if ct already asks for it
     * or the callable throws CancellationException, faulted on any other exception, otherwise
     * given the callable's value.
     */
    public static <TResult> setTextAppearance<TResult> callAsync(final Callable<TResult> callable, final Executor executor, final getSupportBackgroundTintList ct) {
        final setSupportBackgroundTintMode<TResult> tcs = new setSupportBackgroundTintMode<>();
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    getSupportBackgroundTintList cancellationToken = ct;
                    if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                        tcs.setCancelled();
                        return;
                    }
                    try {
                        tcs.setResult(callable.call());
                    } catch (CancellationException e) {
                        tcs.setCancelled();
                    } catch (Exception e2) {
                        tcs.setError(e2);
                    }
                }
            });
        } catch (Exception e) {
            // If the executor refuses the runnable, the task faults at once with the failure
            // wrapped in an ExecutorException.
            tcs.setError(new bolts.ExecutorException(e));
        }
        return tcs.getTask();
    }

    public <TContinuationResult> setTextAppearance<TContinuationResult> continueWith(final getSupportBackgroundTintMode<TResult, TContinuationResult> continuation, final Executor executor, final getSupportBackgroundTintList ct) {
        boolean completed;
        final setSupportBackgroundTintMode<TContinuationResult> tcs = new setSupportBackgroundTintMode<>();
        // Checking completed and enqueuing in one locked step means a task finishing on another
        // thread cannot slip between them and leave the continuation never run.
        synchronized (this.lock) {
            completed = isCompleted();
            if (!completed) {
                this.continuations.add(new getSupportBackgroundTintMode<TResult, Void>() {
                    @Override
                    public Void then(setTextAppearance<TResult> task) {
                        setTextAppearance.runContinuation(tcs, continuation, task, executor, ct);
                        return null;
                    }
                });
            }
        }
        // An already completed task runs the continuation here, after the lock is released, so it
        // is posted without this task's lock held.
        if (completed) {
            runContinuation(tcs, continuation, this, executor, ct);
        }
        return tcs.getTask();
    }

    public <TContinuationResult> setTextAppearance<TContinuationResult> continueWith(getSupportBackgroundTintMode<TResult, TContinuationResult> continuation) {
        return continueWith(continuation, inlineExecutor, null);
    }

    /**
     * Like continueWith, but the continuation returns a task, and the returned task follows that
     * inner task's outcome rather than taking it as a value.
     */
    public <TContinuationResult> setTextAppearance<TContinuationResult> continueWithTask(final getSupportBackgroundTintMode<TResult, setTextAppearance<TContinuationResult>> continuation, final Executor executor, final getSupportBackgroundTintList ct) {
        boolean completed;
        final setSupportBackgroundTintMode<TContinuationResult> tcs = new setSupportBackgroundTintMode<>();
        synchronized (this.lock) {
            completed = isCompleted();
            if (!completed) {
                this.continuations.add(new getSupportBackgroundTintMode<TResult, Void>() {
                    @Override
                    public Void then(setTextAppearance<TResult> task) {
                        setTextAppearance.runContinuationWithTask(tcs, continuation, task, executor, ct);
                        return null;
                    }
                });
            }
        }
        if (completed) {
            runContinuationWithTask(tcs, continuation, this, executor, ct);
        }
        return tcs.getTask();
    }

    public <TContinuationResult> setTextAppearance<TContinuationResult> continueWithTask(getSupportBackgroundTintMode<TResult, setTextAppearance<TContinuationResult>> continuation) {
        return continueWithTask(continuation, inlineExecutor, null);
    }

    /**
     * Completes tcs from what the continuation returns or throws; ct is checked when the runnable
     * starts, not when it is posted.
     */
    private static <TContinuationResult, TResult> void runContinuation(final setSupportBackgroundTintMode<TContinuationResult> tcs, final getSupportBackgroundTintMode<TResult, TContinuationResult> continuation, final setTextAppearance<TResult> task, Executor executor, final getSupportBackgroundTintList ct) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    getSupportBackgroundTintList cancellationToken = ct;
                    if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                        tcs.setCancelled();
                        return;
                    }
                    try {
                        // The continuation receives the antecedent task itself and may read its
                        // result or error; reading the error marks it observed.
                        TContinuationResult result = continuation.then(task);
                        tcs.setResult(result);
                    } catch (CancellationException e) {
                        tcs.setCancelled();
                    } catch (Exception e2) {
                        tcs.setError(e2);
                    }
                }
            });
        } catch (Exception e) {
            tcs.setError(new bolts.ExecutorException(e));
        }
    }

    private static <TContinuationResult, TResult> void runContinuationWithTask(final setSupportBackgroundTintMode<TContinuationResult> tcs, final getSupportBackgroundTintMode<TResult, setTextAppearance<TContinuationResult>> continuation, final setTextAppearance<TResult> task, Executor executor, final getSupportBackgroundTintList ct) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    getSupportBackgroundTintList cancellationToken = ct;
                    if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                        tcs.setCancelled();
                        return;
                    }
                    try {
                        setTextAppearance<TContinuationResult> result = continuation.then(task);
                        // A continuation that returns null instead of a task completes tcs at once
                        // with a null result.
                        if (result == null) {
                            tcs.setResult(null);
                        } else {
                            // The inner task's outcome is forwarded on inlineExecutor by the
                            // one-argument continueWith, and ct is checked again at that point.
                            result.continueWith(new getSupportBackgroundTintMode<TContinuationResult, Void>() {
                                @Override
                                public Void then(setTextAppearance<TContinuationResult> task2) {
                                    getSupportBackgroundTintList cancellationToken2 = ct;
                                    if (cancellationToken2 != null && cancellationToken2.isCancellationRequested()) {
                                        tcs.setCancelled();
                                        return null;
                                    } else if (task2.isSuccessful()) {
                                        tcs.setCancelled();
                                        return null;
                                    } else if (task2.isFaulted()) {
                                        tcs.setError(task2.getError());
                                        return null;
                                    } else {
                                        TContinuationResult itsResult = task2.getResult();
                                        tcs.setResult(itsResult);
                                        return null;
                                    }
                                }
                            });
                        }
                    } catch (CancellationException e) {
                        tcs.setCancelled();
                    } catch (Exception e2) {
                        tcs.setError(e2);
                    }
                }
            });
        } catch (Exception e) {
            tcs.setError(new bolts.ExecutorException(e));
        }
    }

    /**
     * Runs while holding lock, so continuations on an inline executor execute under it; an
     * exception from one escapes the calling trySet method, leaving later entries unrun and the
     * list still set.
     */
    private void runContinuations() {
        synchronized (this.lock) {
            for (getSupportBackgroundTintMode<TResult, Void> continuation : this.continuations) {
                try {
                    continuation.then(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e2) {
                    // Checked exceptions are wrapped so they can propagate out of the trySet
                    // methods, which declare none.
                    throw new RuntimeException(e2);
                }
            }
            this.continuations = null;
        }
    }

    boolean trySetSucceeded() {
        synchronized (this.lock) {
            // Each trySet method completes the task at most once; a later call returns false and
            // changes nothing.
            if (this.completed) {
                return false;
            }
            this.completed = true;
            boolean z = true;
            this.succeeded = true;
            this.lock.notifyAll();
            runContinuations();
            return z;
        }
    }

    boolean trySetResult(TResult result) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.result = result;
            this.lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    boolean trySetError(Exception error) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.error = error;
            // Reset before continuations run, so one that reads the error inline marks it observed
            // and prevents the registration below.
            this.errorHandled = false;
            this.lock.notifyAll();
            runContinuations();
            // Track the error as unobserved until someone reads it.
            if (!this.errorHandled && getUnobservedTaskHandler() != null) {
                this.registration = new setSupportBackgroundTintList(this);
            }
            return true;
        }
    }
}
