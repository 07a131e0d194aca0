/*
 * Wraps one unsigned byte (0–255) that is read from or written to a Netty ByteBuf. Instances for 0
 * to 2 are cached. The value is stored as a signed byte and masked back to 0–255 by toInt.
 */
package com.galleza.soulmatch;

import io.netty.buffer.ByteBuf;


public final class UInt8 {
    private static final UInt8[]
            VALUES = {
            new UInt8((byte)((byte)0& (byte)0xff)),
            new UInt8((byte)((byte)1& (byte)0xff)),
            new UInt8((byte)((byte)2& (byte)0xff)),
    };

    public static UInt8 of(int v){
        // The values 0, 1 and 2 reuse the cached objects, so no allocation is made for them.
        if (v < 3 && v >= 0) {
            return VALUES[v];
        }
        // Values outside 0–255 fail the check. For example, 256 & 0xff is 0, which differs from
        // 256.
        ConnectionUtils.checkArgument((v & 0xff) == v);
        return new UInt8((byte)((byte) v & 0xff));
    }

    private final byte value;

    private UInt8(byte value) {
        this.value = value;
    }

    public int toInt() {
        // Masks off sign extension, so a stored byte of -1 gives 255.
        return value & 0xff;
    }

    public void write(ByteBuf buf) {
        buf.writeByte(value);
    }

    public static UInt8 read(ByteBuf in) {
        // readUnsignedByte yields 0–255, which always passes the range check in of.
        return of(in.readUnsignedByte());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UInt8 that = (UInt8) o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        // Hashes the signed byte, so 255 hashes as -1. This still agrees with equals, because both
        // use the stored byte.
        return value;
    }

    @Override
    public String toString() {
        return "UInt8{" + value + '}';
    }
}
