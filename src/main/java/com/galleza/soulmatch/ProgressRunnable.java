/*
 * Runnable that hands one progress snapshot to the upload body's callback.
 */
package com.galleza.soulmatch;

class ProgressRunnable implements Runnable {

    final ProgressSink sink;
    final long written;
    final long speed;
    ProgressRunnable(ProgressSink sink, long written, long speed) {
        this.sink = sink;
        this.written = written;
        this.speed = speed;
    }

    // 回调进度给主线程，转发
    @Override
    public void run() {
        // The fraction is written divided by total as a float; for example, 512 of 1,024 bytes
        // gives 0.5.
        sink.transform.progressCallback.onProgress(written, sink.contentLength, written * 1.0f / sink.contentLength, speed);
    }
}
