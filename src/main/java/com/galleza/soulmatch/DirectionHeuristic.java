package com.galleza.soulmatch;

/**
 * Decides whether a span of text reads right-to-left (the heuristics are in TextDirections).
 */
public interface DirectionHeuristic {

    /**
     * True when the length characters of seq from start read right-to-left. Throws
     * IllegalArgumentException for a range outside seq.
     */
    boolean isValidRange(CharSequence seq, int start, int length);
}
