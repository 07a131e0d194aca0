/*
 * Protocol opcode constants as UInt16 values from 0x02 to 0x1A, each named by its decimal value.
 * They are not declared in numeric order, and opcode21 and opcode21Alt hold the same 0x15, so two
 * names can stand for one code.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

public class Opcodes {
    public static final UInt16 opcode2 = UInt16.of(0x02);
    public static final UInt16 opcode3 = UInt16.of(0x03);
    public static final UInt16 opcode4 = UInt16.of(0x04);
    public static final UInt16 opcode5 = UInt16.of(0x05);
    public static final UInt16 opcode6 = UInt16.of(0x06);
    public static final UInt16 opcode7 = UInt16.of(0x07);
    public static final UInt16 opcode8 = UInt16.of(0x08);

    /**
     * opcode24 (0x18) and opcode22 (0x16) sit out of sequence, but their values match their names.
     */
    public static final UInt16 opcode24 = UInt16.of(0x18);

    public static final UInt16 opcode22 = UInt16.of(0x16);

    public static final UInt16 opcode9 = UInt16.of(0x09);
    public static final UInt16 opcode10 = UInt16.of(0x0A);
    public static final UInt16 opcode11 = UInt16.of(0x0B);
    public static final UInt16 opcode12 = UInt16.of(0x0C);
    public static final UInt16 opcode13 = UInt16.of(0x0D);
    public static final UInt16 opcode14 = UInt16.of(0x0E);

    public static final UInt16 opcode15 = UInt16.of(0x0F);
    public static final UInt16 opcode16 = UInt16.of(0x10);
    public static final UInt16 opcode17 = UInt16.of(0x11);

    public static final UInt16 opcode18 = UInt16.of(0x12);

    public static final UInt16 opcode19 = UInt16.of(0x13);
    public static final UInt16 opcode20 = UInt16.of(0x14);

    public static final UInt16 opcode21 = UInt16.of(0x15);
    /**
     * This holds the same 0x15 as opcode21.
     */
    public static final UInt16 opcode21Alt = UInt16.of(0x15);

    public static final UInt16 opcode23 = UInt16.of(0x17);

    public static final UInt16 opcode25 = UInt16.of(0x19);
    public static final UInt16 opcode26 = UInt16.of(0x1A);
}
