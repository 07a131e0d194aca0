/*
 * Null-or-empty tests for text; isBlank trims first, while isEmpty takes any CharSequence and
 * checks only its length.
 */
package com.galleza.soulmatch;

import java.util.Random;

public class StringHelper {
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Whitespace-only strings count as blank here, but not in isEmpty.
     */
    public static boolean isBlank(String str){
        // trim drops characters up to U+0020, so "\t " counts as blank.
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;

    }

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
}
