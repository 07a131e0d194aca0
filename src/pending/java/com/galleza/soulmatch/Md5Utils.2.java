package com.galleza.soulmatch;

import java.security.MessageDigest;

public class Md5Utils {
    private static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns 32 lowercase hex characters, or null if any exception occurs, including on null
     * data.
     */
    public static String md5(byte[] data) {
        String returnStr = null;

        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            e.update(data);
            byte[] bt = e.digest();
            returnStr = toHex(bt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnStr;
    }

    public static String toHex(byte[] data) {
        int len = data.length;
        char[] out = new char[len << 1];
        int j = 0;
        for (int i = 0; i < len; ++i) {
            // A byte such as 0xAB gives index 10 ('a') here and 11 ('b') on the next line.
            out[j++] = HEX_DIGITS[data[i] >>> 4 & 15];
            out[j++] = HEX_DIGITS[data[i] & 15];
        }

        return new String(out);
    }
}
