/*
 * Gzip-compresses a byte array entirely in memory by writing it through a GZIPOutputStream into a
 * ByteArrayOutputStream and returning the collected bytes.
 */
package com.quavatro.ingkee.autotrack.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class SafeGzip {
    private SafeGzip() {
    }

    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException ignore) {
                }
            }
        }
        // The buffer is read only after the finally block has closed the gzip stream, because
        // closing writes the gzip trailer that flush alone does not.
        return bos.toByteArray();
    }
}
