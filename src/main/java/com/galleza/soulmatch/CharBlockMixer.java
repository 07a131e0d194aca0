package com.galleza.soulmatch;

public class CharBlockMixer {

    private static final int N = 4;

    // Mixes two words of the four-word blocks in place
    public static void mixBlock(char[] Q, char[] C, int i) {
        // Q[(i+3)%N] is read on the next line before it is overwritten, so the new value is held
        // here first.
        char mixed = (char) ((Q[i % N] * 32718 + C[(i + 2) % N]) % 65535);
        C[(i + 3) % N] = (char) ((Q[(i + 3) % N] * 32718 + C[(i + 2) % N]) / 65535);
        Q[(i + 3) % N] = mixed;
    }
}
