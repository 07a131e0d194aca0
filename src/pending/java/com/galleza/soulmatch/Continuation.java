/*
 * Callback run after a Task finishes; it maps the task to a result and may throw.
 */
package com.galleza.soulmatch;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
