/*
 * Holds an unsigned 32-bit value in the bits of an int, converting to and from long and reading or
 * writing four bytes of a Netty ByteBuf; zero always maps to one shared instance.
 */
package com.galleza.soulmatch;

import io.netty.buffer.ByteBuf;

public final class UInt32 {
    private static final UInt32 ZERO = new UInt32(0);
    public final int value;

    public static UInt32 fromLong(long value) {
        UInt32 result;
        if (value == 0L) {
            result = ZERO;
        } else {
            // Only 0..4294967295 passes; e.g. 4294967295 is stored as int -1, and toLong gives
            // 4294967295 back.
            ConnectionUtils.checkArgument((value & 4294967295L) == value);
            result = new UInt32((int)(4294967295L & (long)((int)value)));
        }
        return result;
    }

    private UInt32(int value) {
        this.value = value;
    }

    public long toLong() {
        return 4294967295L & this.value;
    }

    public void writeTo(ByteBuf out) {
        out.writeInt(this.value);
    }

    public static UInt32 readFrom(ByteBuf in) {
        return fromLong(in.readUnsignedInt());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && UInt32.class == o.getClass()) {
            UInt32 other = (UInt32)o;
            return this.value == other.value;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return "UInt32{" + this.value + '}';
    }
}
