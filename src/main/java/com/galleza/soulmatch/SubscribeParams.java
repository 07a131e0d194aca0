/*
 * Builds a subscription request for a live id and serialises it into a byte array. create keeps
 * domain and group at their defaults and derives the topic from the last two characters of the id.
 * encode writes the message id, then the domain, group, topic and live id in that order, each as a
 * two-byte length followed by its bytes.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public final class SubscribeParams {
    private String domain = "domain";
    private String group = "group";
    private String topic = "";
    private String liveId;

    /**
     * A null liveId throws NullPointerException inside lastTwoChars before the object is returned.
     */
    public static SubscribeParams create(String liveId) {
        SubscribeParams params = new SubscribeParams();
        params.liveId = liveId;
        // For the id "12345" the topic is "topic_45"; an id of two or fewer characters is used
        // whole, so "7" gives "topic_7".
        params.topic = "topic_" + lastTwoChars(liveId);
        return params;
    }

    private static String lastTwoChars(String id) {
        int len = id.length();
        return len <= 2 ? id : id.substring(len - 2, len);
    }

    /**
     * The field order written here is fixed, so whoever reads these bytes must take the fields in
     * the same sequence.
     */
    static byte[] encode(UInt16 msgId, SubscribeParams params) {
        byte[] domainBytes = ConnectionUtils.toBytes(params.domain);
        UInt16 domainLen = UInt16.of(domainBytes.length);

        byte[] groupBytes = ConnectionUtils.toBytes(params.group);
        UInt16 groupLen = UInt16.of(groupBytes.length);

        byte[] topicBytes = ConnectionUtils.toBytes(params.topic);
        UInt16 topicLen = UInt16.of(topicBytes.length);

        byte[] liveIdBytes = ConnectionUtils.toBytes(params.liveId);
        UInt16 liveIdLen = UInt16.of(liveIdBytes.length);

        // 10 bytes: the message id and four length prefixes, two bytes each
        ByteBuf buf = Unpooled.buffer(domainLen.unsignedValue() + 10 + groupLen.unsignedValue() + topicLen.unsignedValue() + liveIdLen.unsignedValue());
        msgId.writeTo(buf);
        domainLen.writeTo(buf);
        buf.writeBytes(domainBytes);

        groupLen.writeTo(buf);
        buf.writeBytes(groupBytes);

        topicLen.writeTo(buf);
        buf.writeBytes(topicBytes);

        liveIdLen.writeTo(buf);
        buf.writeBytes(liveIdBytes);

        // array() hands back the whole backing array rather than only the written bytes, so the
        // result relies on the buffer having been sized to exactly the encoded length above.
        byte[] bytes = buf.array();
        buf.release();

        return bytes;
    }

    @Override
    public String toString() {
        return "SubscribeParams{" +
                "domain='" + domain + '\'' +
                ", group='" + group + '\'' +
                ", topic='" + topic + '\'' +
                ", liveid='" + liveId + '\'' +
                '}';
    }
}
