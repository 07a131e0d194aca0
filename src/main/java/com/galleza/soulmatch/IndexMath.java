/*
 * Integer helpers for division, remainder, wrapped stepping and row-major indexing.
 */
package com.galleza.soulmatch;

public class IndexMath {

    public static int divide(int a, int b) {
        return a / b;
    }

    public static int modulo(int a, int b) {
        return a % b;
    }

    public static int previousIndex(int index, int modulus) {
        // Adding modulus keeps the sum non-negative at index 0, for example (0 + 5 - 1) % 5 = 4.
        return (index + modulus - 1) % modulus;
    }

    public static int linearIndex(int row, int column, int columnCount) {
        return row * columnCount + column;
    }
}
