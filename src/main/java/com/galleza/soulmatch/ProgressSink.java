/*
 * Counts the bytes an upload writes through a wrapped sink and posts a ProgressRunnable to the
 * main looper at most every 20 ms, plus once when the byte count reaches the content length.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

class ProgressSink extends ForwardingSink {
    final UploadProgressBody transform;
    long bytesWritten = 0L;

    long contentLength = 0L;

    //刷新间隔，间隔期大于等于20ms,或者完成时才刷新，避免频繁提交
    long lastTime = 0L;
    //最后
    long lastBytes = 0L;

    ProgressSink(UploadProgressBody transform, Sink delegate) {
        super(delegate);
        this.transform = transform;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        //写入
        super.write(source, byteCount);
        if (contentLength == 0) {
            //获得contentLength的值，后续不再调用
            contentLength = transform.contentLength();
        }
        //增加当前写入的字节数
        bytesWritten += byteCount;

        //构造好进度回掉，提交到主线程给UI更新
        long elapsed = System.currentTimeMillis() - lastTime;
        if ((elapsed >= 20) || (bytesWritten == contentLength)) {
            // The speed divides the bytes written since the last report by the elapsed whole
            // seconds, with a minimum of 1. For example, 40,960 new bytes after 350 ms gives 0,
            // raised to 1, so the speed is 40,960. Because lastTime starts at 0, the first write
            // always reports, with the full clock reading as its elapsed time.
            long writeTimes = elapsed / 1000;
            if (writeTimes == 0) {
                writeTimes++;
            }
            long speed = (bytesWritten - lastBytes) / (writeTimes);
            //回调至主线程
            new Handler(Looper.getMainLooper()).post(new ProgressRunnable(this, bytesWritten, speed));
            lastTime = System.currentTimeMillis();
            lastBytes = bytesWritten;
        }
    }
}
