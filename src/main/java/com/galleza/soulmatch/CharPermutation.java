package com.galleza.soulmatch;

public class CharPermutation {
    // Elements whose bit in r is set go to the first 4 slots, the rest after them
    public static char[] Permutation2with1of4(long r, char[] arrayA) {
        int k = arrayA.length;
        char[] B = new char[k];
        for (int i = 0, p = 0, q = 4; i < arrayA.length; i++) {
            // Bit i of r decides; the shift uses i mod 64, so inputs longer than 64 reuse the low
            // bits.
            if (((r >>> i) & 1) == 1 && p < 4 || q >= k) {
                B[p++] = arrayA[i];
            } else {
                B[q++] = arrayA[i];
            }
        }

        return B;
    }
}
