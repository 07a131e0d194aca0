/*
 * Applies download updates on the handler's thread. Each message carries a DownloadMessage whose
 * status is written to its task, and the task's current state then chooses which listener
 * callbacks run. States 4 and 5 also detach the listener, so later messages for that task still
 * update its status but notify nobody.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class DownloadHandler extends Handler {

    public static class DownloadMessage {
        public DownloadTask task;
        public String taskId;
        public int status;
        public Exception error;
    }

    private static final String TAG = DownloadHandler.class.getSimpleName();

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * creates it.
     */
    public DownloadHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a DownloadMessage or null; any other object makes this cast throw
        // ClassCastException.
        DownloadMessage info = (DownloadMessage) msg.obj;
        if (info == null) {
            Log.e(TAG, "DownloadUIHandler DownloadInfo null");
            return;
        }

        DownloadTask task = info.task;
        if (task != null) {
            task.setStatus(info.status);
        }

        String taskId = info.taskId;
        Exception exception = info.error;
        if (task != null && task.getListener() != null) {
            dispatchState(task, taskId, exception);
        }
    }

    private void dispatchState(DownloadTask task, String id, Exception exception) {
        int state = task.getState();
        // States not listed here run no callback. Each handled state calls onSuccess first; state
        // 5 then reports onFailure with the message's id and error, and state 4 calls onStart.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
                task.getListener().onSuccess(task);
                break;
            case 5:
                task.getListener().onSuccess(task);
                task.getListener().onFailure(task, id, exception);
                task.setListener((DownloadListener) null);
                break;
            case 4:
                task.getListener().onSuccess(task);
                task.getListener().onStart(task);
                task.setListener((DownloadListener) null);
                break;
        }
    }
}
