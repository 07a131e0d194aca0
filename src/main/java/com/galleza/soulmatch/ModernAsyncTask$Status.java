package com.galleza.soulmatch;

import io.netty.buffer.ByteBuf;

/**
 * Holds an unsigned 32-bit value in an int. Equality and hash use the raw bits.
 */
public final class ModernAsyncTask$Status {
    private static final ModernAsyncTask$Status ZERO = new ModernAsyncTask$Status(0);
    public final int value;

    /**
     * Accepts 0 to 4294967295; anything outside throws IllegalArgumentException. Zero always
     * returns the shared instance. Example: 4294967295 is stored as -1.
     */
    public static ModernAsyncTask$Status fromLong(long value) {
        ModernAsyncTask$Status gid;
        if (value == 0L) {
            gid = ZERO;
        } else {
            MultiDexApplication.checkArgument((value & 4294967295L) == value);
            gid = new ModernAsyncTask$Status((int)(4294967295L & (long)((int)value)));
        }
        return gid;
    }

    private ModernAsyncTask$Status(int vendor) {
        this.value = vendor;
    }

    /**
     * The mask undoes sign extension, so a stored -1 comes back as 4294967295.
     */
    public long toLong() {
        return 4294967295L & (long)((long)this.value);
    }

    public void writeTo(ByteBuf out) {
        out.writeInt(this.value);
    }

    public static ModernAsyncTask$Status readFrom(ByteBuf in) {
        // readUnsignedInt always yields a value in range, so the argument check cannot fail here.
        return fromLong(in.readUnsignedInt());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ModernAsyncTask$Status.class == o.getClass()) {
            ModernAsyncTask$Status UInt32 = (ModernAsyncTask$Status)o;
            return this.value == UInt32.value;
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
