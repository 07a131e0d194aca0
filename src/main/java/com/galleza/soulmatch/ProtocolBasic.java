package com.galleza.soulmatch;

/**
 * Values of the "basic" byte of a long-connection frame (after the version). The tree does not
 * give them; a new packet carries the shared UInt8 zero (UInt8Constants.ZERO).
 */
public final class ProtocolBasic {
    public static final UInt8 STATE_DISCONNECTED = UInt8Constants.ZERO;

    private ProtocolBasic() {
    }
}
