package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

/**
 * Result codes of the long-connection protocol (the rescode of a ProtocolMessage).
 */
public final class StatusCodes {
    /** A message that the server handled without error; a new message starts with it. */
    public static final UInt16 SUCCESS = UInt16.of(0);

    private StatusCodes() {
    }
}
