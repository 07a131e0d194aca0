/*
 * Maps a quality level to its name by indexing NAMES with the level, so each constant must stay
 * equal to its position in the array.
 */
package com.galleza.soulmatch;

/**
 * The levels of NetQualityReport, from 0 (nothing measured) up to 5 (excellent).
 */
public final class QualityNames {
    public static final int UNKNOWN = 0;
    public static final int BAD = 1;
    public static final int POOR = 2;
    public static final int MODERATE = 3;
    public static final int GOOD = 4;
    public static final int EXCELLENT = 5;

    private static final String[] NAMES = {"UNKNOWN", "BAD", "POOR", "MODERATE", "GOOD", "EXCELLENT"};

    private QualityNames() {
    }

    public static String getName(int level) {
        // Out-of-range levels such as -1 or 6 fall back to "UNKNOWN" rather than throwing.
        if (level < 0 || level >= NAMES.length) {
            return NAMES[UNKNOWN];
        }
        return NAMES[level];
    }
}
