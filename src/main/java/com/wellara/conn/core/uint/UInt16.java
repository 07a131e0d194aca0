package com.wellara.conn.core.uint;

import android.os.Parcel;
import android.os.Parcelable;

import com.galleza.soulmatch.Checks;

import io.netty.buffer.ByteBuf;

public final class UInt16 implements Parcelable{
    private final int value;
    private static final UInt16 ZERO = new UInt16(0);

    /**
     * Accepts only 0..65535; values with higher bits set fail the Checks.require condition. Zero
     * always returns the shared ZERO instance.
     */
    public static UInt16 of(int value) {
        if (value == 0) {
            return ZERO;
        } else {
            Checks.require((value & 0xFFFF) == value);
            // The cast binds before the mask, so the short sign-extends and the mask restores it:
            // 0xFFFF becomes -1, then 65535.
            return new UInt16((short) value & 0xFFFF);
        }
    }

    private UInt16(int value){
        this.value = value;
    }

    public int unsignedValue() {
        return value & 0xFFFF;
    }

    /**
     * Writes the low 16 bits as two big-endian bytes, the ByteBuf default.
     */
    public void writeTo(ByteBuf buf) {
        buf.writeShort(value);
    }

    /**
     * readUnsignedShort yields 0..65535, so of() always accepts it.
     */
    public static UInt16 readFrom(ByteBuf buf) {
        return of(buf.readUnsignedShort());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UInt16 uInt16 = (UInt16) o;

        // Equality is by value, so a zero built from a Parcel equals ZERO even though it is a
        // different instance.
        return value == uInt16.value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "UInt16{" +
                "0x" + Integer.toHexString(value) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    /**
     * Restores the int exactly as writeToParcel wrote it, without going through of().
     */
    protected UInt16(Parcel in) {
        this.value = in.readInt();
    }

    public static final Parcelable.Creator<UInt16> CREATOR = new Parcelable.Creator<UInt16>() {
        @Override
        public UInt16 createFromParcel(Parcel source) {
            return new UInt16(source);
        }

        @Override
        public UInt16[] newArray(int size) {
            return new UInt16[size];
        }
    };
}
