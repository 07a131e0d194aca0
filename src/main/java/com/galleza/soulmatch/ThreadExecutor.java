/*
 * Abstract contract for checking whether the current thread is the main thread, posting a task, or
 * running one on it.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ThreadExecutor {
    public abstract boolean isMainThread();

    public abstract void post(Runnable runnable);

    public abstract void runOnMainThread(Runnable runnable);
}
