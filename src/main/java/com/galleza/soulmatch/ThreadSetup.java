package com.galleza.soulmatch;

import android.os.Process;

/**
 * Set-up that a long-lived worker thread of the app runs first (MessageDispatcher's
 * DistributeThread): it lowers the thread to background priority so that it does not compete
 * with the main thread.
 */
final class ThreadSetup {
    private ThreadSetup() {
    }

    static void onThreadStart() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
