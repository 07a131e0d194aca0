package com.galleza.soulmatch;

/**
 * Block cipher that the code uses to hide its own string constants (HomeBannerView.decryptString:
 * four chars per block, an 18-int key). Its body and its key tables are not in this tree (the
 * callers' key is emptied), so it decodes nothing: a call stops here with an exception.
 */
public final class StringCipher {

    private StringCipher() {
    }

    public static void transform(char[] block, int[] key, boolean decrypt) {
        throw new UnsupportedOperationException("StringCipher: the cipher and its key tables are not in this tree");
    }
}
