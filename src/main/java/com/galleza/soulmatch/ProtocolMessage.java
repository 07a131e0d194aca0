/*
 * Mutable record of one wire message. It holds the fixed fields parsed by ProtocolMessageDecoder,
 * the raw body and optional header bytes, and strings that later handlers fill in. The constructor
 * sets non-null defaults for every field except cmd, seq, uid and session, which stay null until
 * they are read.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import java.nio.charset.Charset;

public final class ProtocolMessage {
    public static final Charset CHARSET = Charset.forName("UTF-8");
    /**
     * Shared zero-length array used as the default for body and headerBytes.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    public UInt8 mark;
    public UInt16 version;
    public UInt8 basic;
    public UInt16 cmd;
    public UInt16 seq;
    public UInt32 uid;
    public UInt32 session;
    public UInt16 rescode;
    public UInt16 bodyLength;
    public byte[] body;

    public UInt32 headLen;
    public byte[] headerBytes;

    public String text;
    public String headerInJson;

    public ProtocolMessage() {
        mark = ProtocolMark.DEFAULT;
        version = ConnTypes.typeThree;
        basic = ProtocolBasic.STATE_DISCONNECTED;
        cmd = null;
        seq = null;
        uid = null;
        session = null;
        rescode = UInt16.of(0);
        bodyLength = UInt16.of(0);
        body = EMPTY_BYTES;
        headLen = UInt32.fromLong(0L);
        headerBytes = EMPTY_BYTES;
        text = "";
        headerInJson = "";
    }

    /**
     * Checks that the body array matches bodyLength and the header array matches headLen;
     * ProtocolMessageDecoder calls it only when ConnConfig.isDebug() is true.
     */
    public void validate() {
        ConnectionUtils.checkArgument(bodyLength.unsignedValue() >= 0);
        ConnectionUtils.checkArgument(body.length == bodyLength.unsignedValue());
        ConnectionUtils.checkState(headLen.toLong() >= 0L);
        ConnectionUtils.checkState(headerBytes.length == headLen.toLong());
    }

    public int totalLength() {
        // 24 is the 20 bytes of fixed fields read by ProtocolMessageDecoder plus its 4-byte header
        // length. For example, bodyLength 10 and headLen 6 give 40, the same as that decoder's 20
        // + 10 + 4 + 6.
        return bodyLength.unsignedValue() + 24 + headLen.value;
    }

    @Override
    public String toString() {
        // Prints the decoded text and header strings but not the raw body or header bytes.
        return "InkeProtocol{" +
                "mark=" + mark +
                ", version=" + version +
                ", basic=" + basic +
                ", cmd=" + cmd +
                ", seq=" + seq +
                ", uid=" + uid +
                ", session=" + session +
                ", rescode=" + rescode +
                ", bodyLength=" + bodyLength +
                ", headLen=" + headLen +
                ", text='" + text + '\'' +
                ", headerInJson='" + headerInJson + '\'' +
                '}';
    }
}
