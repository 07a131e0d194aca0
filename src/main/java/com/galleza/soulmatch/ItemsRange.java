/*
 * Describes a run of count consecutive indexes that begins at start, with an inclusive end.
 */
package com.galleza.soulmatch;

public class ItemsRange {
    private int start;
    private int count;

    public ItemsRange() {
        this(0, 0);
    }

    public ItemsRange(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    /**
     * The end is start + count - 1, so start 3 with count 2 gives 4; with count 0 the end is start
     * - 1, and contains then matches nothing.
     */
    public int getEnd() {
        return getStart() + getCount() - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= getStart() && index <= getEnd();
    }
}
