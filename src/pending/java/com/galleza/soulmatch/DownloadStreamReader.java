/*
 * Copies a download stream into a block output stream one buffer per call, adding each read's
 * bytes to the chain and flushing them at progress moments; -1 marks the end of the stream, with
 * nothing written.
 */
package com.galleza.soulmatch;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.exception.InterruptException;

import java.io.IOException;
import java.io.InputStream;

public class DownloadStreamReader implements DownloadInterceptor.StreamReader {

    private final int index;
    private final InputStream stream;
    private final byte[] buffer;

    private final BlockOutputStream sink;
    private final FetchTask task;
    private final ProgressDispatcher dispatcher;

    public DownloadStreamReader(int index, InputStream stream,
                         BlockOutputStream sink, FetchTask task) {
        this.index = index;
        this.stream = stream;
        // Sized by the task, so each call moves at most that many bytes.
        this.buffer = new byte[task.getReadBufferSize()];

        this.sink = sink;
        this.task = task;
        this.dispatcher = OkDownload.K0$XI().XI();
    }

    @Override
    public long readLong(FetchChain miniRequest) throws IOException {
        // Interrupted downloads stop here with InterruptException.SIGNAL before any more of the
        // stream is read.
        if (miniRequest.getCache().isInterrupted()) {
            throw InterruptException.SIGNAL;
        }

        OkDownload.K0$XI().XI$K0$XI().K0$XI(miniRequest.getTask());
        final int byteCount = stream.read(buffer);
        if (byteCount == -1) {
            return byteCount;
        }

        sink.write(index, buffer, byteCount);
        miniRequest.increaseBytes(byteCount);

        if (dispatcher.isProgressMoment(task)) {
            miniRequest.flushBytes();
        }

        return byteCount;
    }
}
