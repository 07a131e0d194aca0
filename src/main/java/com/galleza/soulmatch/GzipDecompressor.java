/*
 * Inflates a whole gzip byte array in memory by streaming it through GZIPInputStream into a
 * growable output buffer in 2048-byte chunks. Both streams are closed in finally, whether or not
 * decompression fails.
 */
package com.galleza.soulmatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class GzipDecompressor {
    public static byte[] gunzip(byte[] gzipped) throws IOException {
        GZIPInputStream gin = null;
        ByteArrayOutputStream bout = null;

        byte[] result;
        try {
            // The GZIPInputStream constructor reads the header, so non-gzip input throws here
            // while bout is still null.
            gin = new GZIPInputStream(new ByteArrayInputStream(gzipped));
            bout = new ByteArrayOutputStream(gzipped.length);
            copy(gin, bout);
            bout.flush();
            result = bout.toByteArray();
        } finally {
            closeQuietly(bout);
            closeQuietly(gin);
        }

        return result;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[2048];

        int read;
        while((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }

    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // Close failures are printed, not thrown, so they never hide the result or an earlier
            // exception.
            e.printStackTrace();
        }

    }
}
