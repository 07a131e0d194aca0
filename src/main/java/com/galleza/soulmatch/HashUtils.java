/*
 * Computes a file's MD5 digest as an uppercase hex string by streaming the file through
 * MessageDigest in 8 KB chunks. It returns an empty string for a null or missing file and for any
 * failure while hashing, such as a directory or a read error.
 */
package com.galleza.soulmatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public final class HashUtils {
    public static String computeMd5(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buffer = new byte[8192];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }


    private static String toHex(byte[] bytes) {
        int index = 0;
        // Two characters per byte, so a 16-byte MD5 digest becomes 32 characters.
        char[] hex = new char[bytes.length << 1];
        // 用来构造hex的字符
        char[] hexChar = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
                'D', 'E', 'F'};
        // 逐字节变为hex字符
        for (int i = 0; i < bytes.length; i++) {
            // Shift then mask yields the high nibble even for negative bytes: 0xAB is -85 and
            // sign-extends, yet >>> 4 & 0x0f gives 10, which maps to 'A'.
            hex[index++] = hexChar[bytes[i] >>> 4 & 0x0f];
            hex[index++] = hexChar[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
