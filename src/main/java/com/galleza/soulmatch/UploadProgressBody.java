/*
 * RequestBody decorator that forwards contentType and contentLength to the delegate and writes the
 * delegate through a ProgressSink. ProgressSink reads progressCallback and contentLength() from
 * this object to build each progress report.
 */
package com.galleza.soulmatch;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class UploadProgressBody extends RequestBody {

    private final RequestBody delegate;
    final UploadProgressCallback progressCallback; // 进度回调接口回掉给上传进度
    private BufferedSink bufferedSink;

    // 创建创建代理
    public UploadProgressBody(RequestBody delegate, UploadProgressCallback progressCallback) {
        this.delegate = delegate;
        this.progressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The buffered ProgressSink is built on the first call only. Later calls write through
        // that same wrapper and its original sink, so its byte count carries over between calls.
        if (bufferedSink == null) {
            //包装完成的BufferedSink
            bufferedSink = Okio.buffer(wrapSink(sink));
        }
        //写入
        delegate.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink wrapSink(Sink sink) {
        return new ProgressSink(this, sink);
    }
}
