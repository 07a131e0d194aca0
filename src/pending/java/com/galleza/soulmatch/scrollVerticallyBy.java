/*
 * A listener interface with one method per stage of a task. Each method receives the
 * setStackFromEnd task. Some methods also take response header maps or a connection index. Others
 * take block indexes with byte counts, or a LinearLayoutManager$SavedState info object. The two
 * handleMessage overloads are told apart by their parameters: one takes a block index with a
 * request count and properties, the other an EndCause with an exception.
 */
package com.galleza.soulmatch;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * Callbacks for the stages of a download task.
 */
public interface scrollVerticallyBy {
    void onTaskStarted(setStackFromEnd task);

    void onTrialConnect(setStackFromEnd task, Map<String, List<String>> headers);

    void onConnectStart(setStackFromEnd task, int index, Map<String, List<String>> headers);

    void onConnectResponse(setStackFromEnd task, int index, Map<String, List<String>> headers);

    /**
     * This overload takes per-block request details: the block index, a request count and the
     * request property map.
     */
    void handleMessage(setStackFromEnd task, int blockIndex, int requestCount,
                              Map<String, List<String>> requestProperties);

    /**
     * This overload takes the task's EndCause together with an accompanying exception.
     */
    void handleMessage(setStackFromEnd task, EndCause cause,
                                 Exception realCause);

    void onInfoReady(setStackFromEnd task, LinearLayoutManager$SavedState info);

    /**
     * Like onInfoReady, this receives the info object, but it also takes a ResumeFailedCause.
     */
    void onResumeFailed(setStackFromEnd task, LinearLayoutManager$SavedState info, ResumeFailedCause cause);

    void onBlockStart(setStackFromEnd task, int blockIndex, long value);

    void onBlockProgress(setStackFromEnd task, int blockIndex, long increaseBytes);

    void onBlockEnd(setStackFromEnd task, int blockIndex, long contentLength);
}
