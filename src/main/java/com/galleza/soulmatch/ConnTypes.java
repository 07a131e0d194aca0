/*
 * Holds two shared UInt16 constants, with the values 2 and 3.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

public final class ConnTypes {
    public static final UInt16 typeTwo = UInt16.of(2);
    public static final UInt16 typeThree = UInt16.of(3);
}
