/*
 * Static stream helpers: copy pumps an input stream into an output stream and returns the byte
 * count, and closeQuietly closes while ignoring IOException and null.
 */
package com.galleza.soulmatch;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO Stream operation utils
 */
@SuppressWarnings("unused")
public class StreamUtils {
    /**
     * Reads 8 KiB chunks until read returns -1; neither stream is flushed or closed, and the int
     * count wraps negative past Integer.MAX_VALUE bytes.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8*1024];
        int read;
        int count = 0;
        while ( (read = input.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, read);
            count += read;
        }
        return count;
    }
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
