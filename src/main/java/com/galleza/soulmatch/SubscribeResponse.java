/*
 * Decodes a subscribe response from bytes: a UInt16 status, then four length-prefixed strings in
 * order, namely domain, group, topic and liveid. parse copies the input into a Netty buffer and
 * reads the fields strictly in that order. Each readString call depends on the read position
 * sitting just past the matching length.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public final class SubscribeResponse {
    public UInt16 stat;
    private UInt16 domainLen;
    public String domain;
    private UInt16 groupLen;
    public String group;
    private UInt16 topicLen;
    public String topic;
    private UInt16 liveidLen;
    public String liveid;

    @Override
    public String toString() {
        return "SubscribeResponse{" +
                "stat=" + stat +
                ", domain_len=" + domainLen +
                ", domain='" + domain + '\'' +
                ", group_len=" + groupLen +
                ", group='" + group + '\'' +
                ", topic_len=" + topicLen +
                ", topic='" + topic + '\'' +
                ", liveid_len=" + liveidLen +
                ", liveid='" + liveid + '\'' +
                '}';
    }

    static SubscribeResponse parse(byte[] data) {
        final SubscribeResponse response = new SubscribeResponse();
        final ByteBuf buf = Unpooled.copiedBuffer(data);

        response.stat = UInt16.readFrom(buf);
        response.domainLen = UInt16.readFrom(buf);
        // Each string read must come right after its own length field, since the shared buffer's
        // read position carries the offset.
        response.domain = readString(buf, response.domainLen);
        response.groupLen = UInt16.readFrom(buf);
        response.group = readString(buf, response.groupLen);
        response.topicLen = UInt16.readFrom(buf);
        response.topic = readString(buf, response.topicLen);
        response.liveidLen = UInt16.readFrom(buf);
        response.liveid = readString(buf, response.liveidLen);

        return response;
    }

    private static String readString(ByteBuf buf, UInt16 uInt16) {
        // The target's writable space equals the length, so readBytes moves exactly that many
        // bytes. A length of 0 gives an empty string.
        final ByteBuf readable = Unpooled.buffer(uInt16.unsignedValue());
        buf.readBytes(readable);
        final byte[] bytes = readable.array();
        // The backing array is taken before release, and decoding uses that array.
        readable.release();
        return ConnectionUtils.fromBytes(bytes);
    }
}
