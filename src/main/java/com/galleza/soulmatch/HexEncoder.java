/*
 * Encodes bytes as lowercase hex, two characters per byte, high nibble first.
 */
package com.galleza.soulmatch;

public class HexEncoder {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] data) {
        return new String(toHexChars(data));
    }

    private static char[] toHexChars(byte[] data) {
        return encode(data, HEX_DIGITS);
    }

    private static char[] encode(byte[] data, char[] digits) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;

        for(int j = 0; i < l; ++i) {
            // Masking before the unsigned shift drops the sign bits: byte -85 (0xAB) gives index
            // 10 then 11, i.e. 'ab'.
            out[j++] = digits[(240 & data[i]) >>> 4];
            out[j++] = digits[15 & data[i]];
        }

        return out;
    }
}
