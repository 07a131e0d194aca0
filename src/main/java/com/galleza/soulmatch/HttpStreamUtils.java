/*
 * Reads a whole HttpURLConnection response body into a byte array, 4096 bytes at a time. The
 * stream is closed even when a read fails, and a null connection returns null instead of throwing.
 */
package com.galleza.soulmatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpStreamUtils {
    public static byte[] readBytes(HttpURLConnection conn) throws IOException {
        if (null == conn) {
            return null;
        }
        // Obtained outside the try, so if opening the stream throws, the IOException propagates
        // and there is nothing to close.
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while (true) {
                len = in.read(buffer);
                // read returns -1 only at end of stream; any other count, including 0, is copied
                // and the loop continues.
                if (len != -1) {
                    bout.write(buffer, 0, len);
                } else {
                    break;
                }
            }
            bout.flush();
            return bout.toByteArray();
        } finally {
            in.close();
        }
    }
}
