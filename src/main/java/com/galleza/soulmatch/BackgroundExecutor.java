/*
 * Runs tasks one at a time on a HandlerThread that is started on first use and stopped once it has
 * sat idle for keepAliveMillis. postToWorker creates the thread and its Handler under lock,
 * cancels any pending quit and queues an execute message. messageCallback runs that task through
 * runAndScheduleQuit, which re-arms a delayed quit, and quitIfIdle tears the thread down only if
 * no execute message is waiting. callAsync hands the result back on the caller's looper, while
 * callSync blocks the caller on a Condition until the task ends or the timeout passes.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BackgroundExecutor {
    /**
     * Guards workerThread and handler, so a quit handled on the worker thread cannot interleave
     * with a new post from another thread.
     */
    private final Object lock = new Object();
    private final String threadName;
    private final int priority;
    /**
     * Delay after each finished task before a quit message may stop the worker thread.
     */
    private final int keepAliveMillis;
    private int pendingCount;
    private HandlerThread workerThread;
    private Handler handler;

    /**
     * Message 0 asks the thread to quit if idle, and message 1 carries the Runnable to execute in
     * obj; every message is reported as handled.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message m) {
            switch (m.what) {
                case 0: {
                    quitIfIdle();
                    return true;
                }
                case 1: {
                    runAndScheduleQuit((Runnable) m.obj);
                    return true;
                }
            }
            return true;
        }
    };

    public BackgroundExecutor(String threadName, int priority, int keepAliveMillis) {
        this.threadName = threadName;
        this.priority = priority;
        this.keepAliveMillis = keepAliveMillis;

        this.pendingCount = 0;
    }

    private void postToWorker(Runnable task) {
        synchronized (lock) {
            if (workerThread == null) {
                workerThread = new HandlerThread(threadName, priority);
                // just created, obviously it's non-exist, so start long live thread for following execute
                workerThread.start();
                // getLooper waits until the started thread has prepared its looper, so start must
                // come before this line.
                handler = new Handler(workerThread.getLooper(), messageCallback);

                pendingCount++;
            }

            // Dropping a pending quit first keeps a delayed quit from stopping the thread before
            // this task's execute message is handled.
            handler.removeMessages(0 /*TYPE_MSG_QUIT*/);
            handler.sendMessage(handler.obtainMessage(1 /*TYPE_MSG_EXECUTE*/, task));
        }
    }

    public <T> void callAsync(final Callable<T> callable, final ResultCallback<T> callback) {
        // Created on the calling thread, which therefore needs a Looper; the callback is posted
        // back to that thread.
        final Handler handler = new Handler();
        postToWorker(new Runnable() {
            @Override
            public void run() {
                T value = null;
                // An exception from the callable is dropped, and the callback then receives null,
                // the same as a callable that returned null.
                try {
                    value = callable.call();
                } catch (Exception e) {
                }

                final T finalValue = value;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalValue);
                    }
                });
            }
        });
    }

    /**
     * A callable exception comes back wrapped in RuntimeException, and a timeout surfaces as
     * InterruptedException with the message "timeout".
     */
    public <T> T callSync(final Callable<T> callable, int timeoutMs) throws InterruptedException {
        final ReentrantLock mutex = new ReentrantLock();
        final Condition condition = mutex.newCondition();
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();
        final AtomicBoolean inProgress = new AtomicBoolean(true);
        postToWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    error.set(e);
                }

                // Clearing the flag and signalling under the mutex means the waiter cannot check
                // inProgress and then miss the signal.
                mutex.lock();
                try {
                    inProgress.set(false);
                    condition.signal();
                } finally {
                    mutex.unlock();
                }
            }
        });

        mutex.lock();
        try {
            // Covers a task that finished before the caller managed to take the mutex, so no wait
            // is needed.
            if (!inProgress.get()) {
                if (error.get() != null) {
                    throw new RuntimeException(error.get());
                }
                return result.get();
            }

            long durationNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMs);
            do {
                try {
                    // awaitNanos returns the time still left, so an early wakeup loops with a
                    // shrinking budget; for example, timeoutMs 500 starts the budget at
                    // 500,000,000 ns.
                    durationNanos = condition.awaitNanos(durationNanos);
                } catch (InterruptedException e) {
                    // ignore
                }

                if (!inProgress.get()) {
                    if (error.get() != null) {
                        throw new RuntimeException(error.get());
                    }
                    return result.get();
                }
            } while (durationNanos > 0);

            // Reached once the budget is spent with the task still running; the task keeps running
            // afterwards and its result is never read.
            throw new InterruptedException("timeout");
        } finally {
            mutex.unlock();
        }
    }

    /*package*/ void runAndScheduleQuit(Runnable r) {
        // Runs on the worker thread, outside lock, so a slow task does not block callers that are
        // posting new work.
        r.run();

        synchronized (lock) {
            // Each finished task restarts the keep-alive countdown, so the thread quits only
            // keepAliveMillis after the last task.
            handler.removeMessages(0 /*TYPE_MSG_QUIT*/);
            handler.sendMessageDelayed(handler.obtainMessage(0 /*TYPE_MSG_QUIT*/), keepAliveMillis);
        }
    }

    /*package*/ void quitIfIdle() {
        synchronized (lock) {
            // A queued execute message means new work arrived after the quit was scheduled, so the
            // thread is kept alive.
            if (handler.hasMessages(1 /*TYPE_MSG_EXECUTE*/)) {
                return;
            }

            workerThread.quit();
            // Clearing both references makes the next postToWorker start a fresh thread and
            // Handler.
            workerThread = null;
            handler = null;
        }
    }

    /**
     * Receives the callAsync result on the thread that called callAsync.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
