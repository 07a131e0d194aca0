package com.galleza.soulmatch;

import io.netty.buffer.ByteBuf;


public final class AudioAttributesImplApi21Parcelizer {
    private static final AudioAttributesImplApi21Parcelizer[]
            VALUES = {
            new AudioAttributesImplApi21Parcelizer((byte)((byte)0& (byte)0xff)),
            new AudioAttributesImplApi21Parcelizer((byte)((byte)1& (byte)0xff)),
            new AudioAttributesImplApi21Parcelizer((byte)((byte)2& (byte)0xff)),
    };

    public static AudioAttributesImplApi21Parcelizer of(int v){
        // 0, 1 and 2 reuse the shared VALUES entries. Other values must lie in 0–255 to pass
        // checkArgument.
        if (v < 3 && v >= 0) {
            return VALUES[v];
        }
        ConnectionUtils.checkArgument((v & 0xff) == v);
        // Kept as a signed byte, so 200 is stored as -56. toInt restores 200 through & 0xff.
        return new AudioAttributesImplApi21Parcelizer((byte)((byte) v & 0xff));
    }

    private final byte value;

    private AudioAttributesImplApi21Parcelizer(byte value) {
        this.value = value;
    }

    public int toInt() {
        return value & 0xff;
    }

    public void write(ByteBuf buf) {
        buf.writeByte(value);
    }

    public static AudioAttributesImplApi21Parcelizer read(ByteBuf in) {
        // readUnsignedByte yields 0–255, which always passes the range check.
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

        AudioAttributesImplApi21Parcelizer that = (AudioAttributesImplApi21Parcelizer) o;

        return value == that.value;
    }

    @Override
    public int hashCode() {
        // hashCode and toString use the signed byte, so 200 gives -56 here.
        return value;
    }

    @Override
    public String toString() {
        return "UInt8{" + value + '}';
    }
}
