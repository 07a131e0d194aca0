/*
 * Computes MD5 digests and renders them as lowercase hex, two characters per byte, with the digest
 * steps delegated to the JDK's MessageDigest.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import java.security.MessageDigest;

@Deprecated
public class Md5Utils {

    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /*get md5 md5 string(lowercase)
    */
    @Deprecated
    public static String md5String(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        // getBytes() uses the platform default charset, so the same text can hash differently on
        // platforms with different defaults.
        return md5(value.getBytes());
    }

    @Deprecated
    public static String md5(byte[] data) {
        // Stays null if the digest throws, so callers can receive null rather than a hash.
        String ret = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            ret = toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String toHex(byte[] data) {
        int len = data.length;
        char[] hex = new char[len * 2];

        for (int i = 0, j = 0; i < len; i++) {
            // High nibble first. For the byte -85 (0xAB), >>> 4 on the sign-extended int gives
            // 0x0FFFFFFA, and the mask keeps 0xA, producing 'a' and then 'b'.
            hex[j++] = HEX_DIGITS[(data[i] >>> 4) & 0x0f];
            hex[j++] = HEX_DIGITS[data[i] & 0x0f];
        }
        return new String(hex);
    }
}
