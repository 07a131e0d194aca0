/*
 * Callback for a task's result, progress in bytes and completion.
 */
package com.galleza.soulmatch;

public interface TaskCallback {

    /**
     * Shared no-op instance for callers that need no callback.
     */
    TaskCallback EMPTY = new TaskCallback() {
        @Override
        public void onResult(Object result) {
        }

        @Override
        public void onProgress(int totalBytes) {
        }

        @Override
        public void onDone() {
        }
    };

    void onResult(Object result);

    void onProgress(int totalBytes);

    void onDone();
}
