package com.galleza.soulmatch;

/**
 * Told of a list adapter's size changes; BaseRecyclerAdapter only keeps it.
 */
public interface ListSizeListener {
}
