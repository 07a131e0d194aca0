/*
 * Runs the group's background work: flags the task as invoked, lowers thread priority, then hands
 * the doInBackground result to postResult.
 */
package com.galleza.soulmatch;

final class BackgroundWorker extends WorkerRunnable {
    private HorizontalAverageRadioGroup group;

    BackgroundWorker(HorizontalAverageRadioGroup group) {
        this.group = group;
    }

    @Override
    public final Object call() {
        ((HorizontalAverageRadioGroup)group).taskInvoked.set(true);
        // Background priority keeps this work from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return group.postResult(group.doInBackground(params));
    }
}
