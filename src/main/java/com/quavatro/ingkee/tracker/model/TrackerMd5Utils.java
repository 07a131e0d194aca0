package com.quavatro.ingkee.tracker.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex and MD5 helpers of the tracker's common parameters.
 */
public final class TrackerMd5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private TrackerMd5Utils() {
    }

    /** Lower-case hex of the bytes, two characters a byte; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    /** Lower-case hex MD5 digest of the bytes. */
    public static String encode(byte[] bytes) {
        try {
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
