/*
 * Wraps an OkHttp request body so that upload progress can be reported while it is written.
 * Content type and length are forwarded to the wrapped body. Each writeTo routes the wrapped
 * body's bytes through a fresh CountingSink over the caller's sink. That sink counts bytes and
 * passes them on. It calls the optional listener with bytes written, total length and a per-second
 * speed, at least 20 ms apart or when the count reaches the content length.
 */
package com.galleza.soulmatch;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装的请求体，主要来获取上传进度
 */
public class CountingRequestBody extends RequestBody {
    private static final String TAG = "ProgressRequestBody";

    //实际的待包装请求体
    protected RequestBody requestBody;
    //进度回调接口
    protected ProgressListener2 listener;
    //包装完成的BufferedSink
    protected CountingSink countingSink;

    /**
     * 构造函数，赋值
     *
     * @param requestBody 待包装的请求体
     */
    public CountingRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public void setListener(ProgressListener2 listener) {
        this.listener = listener;
    }

    /**
     * 重写调用实际的请求体的contentType
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的请求体的contentLength
     *
     * @return contentLength
     */
    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        // -1 is OkHttp's value for an unknown length, so a failing length lookup turns into an
        // unknown-length upload rather than an exception.
        return -1;
    }

    /**
     * 重写进行写入
     *
     * @param sink BufferedSink
     * @throws IOException IO异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new sink per call restarts the counters, so writing the body a second time reports
        // progress from zero again.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        //当前写入字节数
        private long bytesWritten = 0;
        private long lastTimeMillis;
        private long lastBytesWritten;
        private long totalLength = 0;

        public CountingSink(Sink sink) {
            super(sink);
        }

        /**
         * 重写进行写入
         *
         * @param source Buffer
         * @param byteCount 字节数
         */
        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The total is fetched on the first write and fetched again while it stays at or below
            // zero, as it does for an unknown length of -1; in that case the count never equals
            // it, and only the 20 ms rule triggers reports.
            if (totalLength<=0){
                totalLength = contentLength();
            }
            bytesWritten += byteCount;
            long nowTime = System.currentTimeMillis();
            long time = nowTime - lastTimeMillis;
            // lastTimeMillis starts at 0, so the elapsed time on the first write is huge and the
            // first write always reports.
            if (time >= 20||bytesWritten ==totalLength) {
                // Elapsed time is floored to whole seconds and a zero becomes 1 to avoid dividing
                // by zero: 4096 bytes in 300 ms gives 0, then 1, so the speed is 4096; 5000 bytes
                // in 2500 ms gives 2, so the speed is 2500.
                time = time / 1000;
                if (time==0){
                    time++;
                }
                long speed = (bytesWritten - lastBytesWritten)/time;
                if (listener != null) {
                    listener.onProgress(bytesWritten, totalLength, speed);
                }
                // The time is read again after the callback, so time spent in the listener is not
                // counted toward the next interval.
                lastTimeMillis = System.currentTimeMillis();
                lastBytesWritten = bytesWritten;
            }
        }
    }

    public interface ProgressListener2 {
        /**
         * @param byteWritten 当前写入的字节数
         * @param totalBytes  总字节数
         * @param speed       每秒传输的速度（字节）
         */
        void onProgress(long byteWritten, long totalBytes, long speed);
    }
}
