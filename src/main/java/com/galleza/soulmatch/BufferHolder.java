/*
 * Mutable buffer state kept in plain fields with no behaviour; each instance allocates a
 * one-element and a four-element int array.
 */
package com.galleza.soulmatch;

import java.nio.ByteBuffer;

public class BufferHolder {
    public int position;
    public ByteBuffer data;
    public long timestamp;
    public int size;
    int capacity;
    int offset;
    int limit;
    int[] valueHolder = new int[1];
    int[] tmpBuffers = new int[4];
}
