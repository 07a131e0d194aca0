/*
 * Streams a file as an OkHttp request body in reads of up to 2048 bytes, writing and flushing each
 * chunk to the sink and then telling an optional listener how many bytes have been written so far,
 * the total, whether all are done, and a percentage. contentLength reads the file's size on each
 * call, and writeTo measures its progress against that size. The id is only stored and handed back
 * by getId.
 */
package com.wellara.core.network.http;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file body that reports to the listener after every chunk it writes.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int SEGMENT_SIZE = 2048;

    private final int id;
    private final MediaType contentType;
    private final File file;
    private final ProgressListener listener;

    public ProgressRequestBody(int id, MediaType contentType, File file, ProgressListener listener) {
        this.id = id;
        this.contentType = contentType;
        this.file = file;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            Buffer buffer = new Buffer();
            long read;
            while ((read = source.read(buffer, SEGMENT_SIZE)) != -1) {
                sink.write(buffer, read);
                // Flushing after each chunk pushes the bytes on before the listener hears of them,
                // so the progress reported is not just bytes sitting in the sink's buffer.
                sink.flush();
                written += read;
                if (listener != null) {
                    // Integer percentage of the bytes written so far. For a 5000-byte file, after
                    // the first 2048 bytes it is 2048 * 100 / 5000 = 40. A zero total reports 100
                    // instead of dividing by zero.
                    int percent = total > 0 ? (int) (written * 100 / total) : 100;
                    listener.onProgress(written, total, written == total, percent);
                }
            }
        }
    }
}
