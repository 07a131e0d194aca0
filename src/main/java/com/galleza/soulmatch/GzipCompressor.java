/*
 * Gzips a byte array in memory and returns the compressed bytes.
 */
package com.galleza.soulmatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor {

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(outputSteam);
            gzip.write(data);
            gzip.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing finishes the gzip stream and writes its trailer, so the buffer must be read
            // only after this.
            try {
                if (gzip != null)
                    gzip.close();
            } catch (IOException e) {
            }
        }
        // After a caught IOException this returns whatever bytes were written so far rather than
        // failing.
        return outputSteam.toByteArray();
    }

}
