/*
 * Accumulates bytes from repeated write calls into one backing array that grows when needed.
 * toByteArray copies out only the bytes written so far. Writes always append after the current
 * count.
 */
package com.galleza.soulmatch;

public class GrowableByteBuffer {
    private byte[] buffer = null;
    private int capacity = 1024;
    private int count = 0;

    public GrowableByteBuffer() {
        buffer = new byte[capacity];
    }

    public GrowableByteBuffer(int capacity) {
        this.capacity = capacity;
        buffer = new byte[capacity];
    }

    public int getCount() {
        return this.count;
    }

    public byte[] toByteArray() {
        if (count <= 0) {
            return new byte[0];
        }

        byte[] data = new byte[count];
        System.arraycopy(buffer, 0, data, 0, count);

        return data;
    }

    /**
     * Appends the first count bytes of data, read from index 0. The parameter count shadows the
     * field, which holds the bytes already stored.
     */
    public void write(byte[] data, int count) {
        if (count <= 0) {
            return;
        }

        if (buffer.length - this.count >= count) {
            System.arraycopy(data, 0, buffer, this.count, count);
        } else {
            // The new size doubles the old length plus the incoming length, so later writes rarely
            // reallocate. For example, with a length of 1024, 1000 stored and 100 incoming, the
            // new length is (1024 + 100) << 1 = 2248.
            byte[] newBuf = new byte[(buffer.length + count) << 1];
            System.arraycopy(buffer, 0, newBuf, 0, this.count);

            System.arraycopy(data, 0, newBuf, this.count, count);
            buffer = newBuf;
        }
        this.count += count;
    }
}
