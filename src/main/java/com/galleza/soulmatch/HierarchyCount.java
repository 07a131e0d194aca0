/*
 * Holds a mutable public index and count pair, both set by the constructor.
 */
package com.galleza.soulmatch;

public class HierarchyCount {
    public int index;
    public int count;

    public HierarchyCount(int index, int count) {
        this.index = index;
        this.count = count;
    }
}
