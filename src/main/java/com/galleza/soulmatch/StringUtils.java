/*
 * Offers a null-safe emptiness check that is true for a null or zero-length character sequence.
 */
package com.galleza.soulmatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public class StringUtils {
    @NonNull
    private static final Random RANDOM = new Random(System.currentTimeMillis());

    public static boolean isEmpty(@Nullable CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

}
