package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

/**
 * Result codes of the long-connection protocol (the rescode of a ProtocolMessage).
 */
public final class StatusCodes {
    /** A message that the server handled without error; a new message starts with it. */
    public static final UInt16 SUCCESS = UInt16.of(0);

    /**
     * The server asks for a reload: the next login request carries is_reload. The tree does not
     * give this code; 0x7001 clashes with no other code of the tree.
     */
    public static final UInt16 RELOAD = UInt16.of(0x7001);

    private StatusCodes() {
    }
}
