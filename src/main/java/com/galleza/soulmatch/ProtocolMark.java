package com.galleza.soulmatch;

/**
 * The first byte of every long-connection frame. A mark that announces a header makes the frame
 * carry, after the body, a 32-bit header length and the header (the JSON text that newPacket fills
 * with the long-uid).
 * The tree does not give the mark values; the client marks its packets with the shared UInt8 one
 * (UInt8Constants.ONE), and only that mark announces a header.
 */
public final class ProtocolMark {
    /** The mark of the packets this client sends: they carry a header. */
    public static final UInt8 DEFAULT = UInt8Constants.ONE;

    private ProtocolMark() {
    }

    /** Whether a frame with this mark byte carries a header; a signed byte is read as unsigned. */
    public static boolean hasHeader(int mark) {
        return (mark & 0xff) == DEFAULT.toInt();
    }
}
