/*
 * Forwards selected okdownload listener events to a ListenerDispatcher. The dispatcher registers
 * this adapter as its Callback, so subclasses implement the dispatcher's Callback methods rather
 * than the raw listener. taskStart and taskEnd are final and always reach the dispatcher. The
 * remaining forwarded events drop the block-level arguments. The trial, connectStart, fetchStart
 * and fetchEnd events are ignored.
 */
package com.galleza.soulmatch;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

public abstract class DownloadListenerAdapter implements DownloadListener, ListenerDispatcher.Callback {
    final ListenerDispatcher dispatcher;

    DownloadListenerAdapter(ListenerDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        // Registration happens during construction, so the dispatcher holds this adapter from the
        // start.
        dispatcher.setCallback(this);
    }
    public DownloadListenerAdapter() {
        this(new ListenerDispatcher());
    }

    @Override
    public final void taskStart(DownloadTask task) {
        dispatcher.taskStart(task);
    }

    @Override
    public void downloadFromBeginning(DownloadTask task, DownloadInfo model, ResumeFailedCause cause) {
        dispatcher.downloadFromBeginning(task, model, cause);
    }

    @Override
    public void downloadFromBreakpoint(DownloadTask task, DownloadInfo model) {
        dispatcher.downloadFromBreakpoint(task, model);
    }

    @Override
    public void connectEnd(DownloadTask task, int blockCount, int requestHeaderFieldCount,
                   Map<String, List<String>> requestHeaderFields) {
        // Only the task is passed on; the block count and request headers are dropped.
        dispatcher.connectEnd(task);
    }

    @Override
    public void connectTrialStart(DownloadTask task, Map<String, List<String>> responseHeaderFields) {
        /* no-op */
    }

    @Override
    public void connectTrialEnd(DownloadTask task, int responseCode,
                   Map<String, List<String>> responseHeaderFields) {
        /* no-op */
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex,
                   Map<String, List<String>> requestHeaderFields) {
        /* no-op */
    }

    @Override
    public void fetchStart(DownloadTask task, int blockIndex, long length) {
        /* no-op */
    }

    @Override
    public void fetchEnd(DownloadTask task, int blockIndex, long length) {
        /* no-op */
    }

    @Override
    public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
        // The block index is dropped, so the dispatcher sees only the byte increments for the
        // task.
        dispatcher.fetchProgress(task, increaseBytes);
    }

    @Override
    public final void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
        dispatcher.taskEnd(task, cause, realCause);
    }
}
