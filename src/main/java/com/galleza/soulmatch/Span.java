/*
 * Integer range stored as a start and a length, with an inclusive end derived from them.
 */
package com.galleza.soulmatch;

/**
 * 由起点和长度表示的区间。
 *
 */
public class Span {

    private int start;
    private int length;

    public Span() {
        this(0, 0);
    }

    public Span(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    /**
     * The end is inclusive: start 3 with length 4 gives 3+4-1 = 6. A zero length gives start-1, so
     * contains() then matches no index.
     */
    public int getEnd() {
        return getStart() + getLength() - 1;
    }

    public int getLength() {
        return length;
    }

    public boolean contains(int index) {
        return index >= getStart() && index <= getEnd();
    }
}
