/*
 * Reports a string as blank when it is null or empty after String.trim.
 */
package com.galleza.soulmatch;

import java.util.Random;

public class BlankCheck {

    private static final Random RANDOM = new Random(System.currentTimeMillis());

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
