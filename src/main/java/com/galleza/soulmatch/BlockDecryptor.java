/*
 * Decrypts one block of two 16-bit chars in place over 16 rounds, undoing each half's key-mixed
 * update in reverse order.
 */
package com.galleza.soulmatch;

/**
 * 解密类
 */
public class BlockDecryptor {

    /**
     * 解密，结果写回 v[0] 与 v[1]
     */
    public static void decryptBlock(char[] v, char k0, char k1, char k2, char k3) {
        // All char arithmetic here wraps modulo 65536.
        char y = v[0], z = v[1], delta = 0x9E37, sum = 0xE370;
        for (int i = 0; i < 16; i++) {
            z -= (((y << 4) + k2) ^ (y + sum) ^ ((y >>> 5) + k3));
            y -= (((z << 4) + k0) ^ (z + sum) ^ ((z >>> 5) + k1));
            sum -= delta;
        }
        v[0] = y;
        v[1] = z;
    }

}
