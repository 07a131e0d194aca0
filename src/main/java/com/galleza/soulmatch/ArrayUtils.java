/*
 * Concatenates arrays into one new array with first's component type. Arrays.copyOf sizes it to
 * the total length and copies first in. Each rest array is then copied in order after it.
 */
package com.galleza.soulmatch;

import java.util.Arrays;

public class ArrayUtils {

    public static <T> T[] concat(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }
}
