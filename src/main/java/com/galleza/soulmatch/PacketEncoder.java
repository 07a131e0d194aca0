/*
 * Encodes each outgoing ProtocolMessage into one ByteBuf for the Netty pipeline: the fixed fields
 * in the order mark, version, basic, cmd, seq, uid, session and rescode, then the body length and
 * body, then, only for marks that have a header, the header length and header bytes.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class PacketEncoder extends MessageToMessageEncoder<ProtocolMessage> implements ConnectionPipelineHandler {

    public PacketEncoder() {
        super(ProtocolMessage.class);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, ProtocolMessage msg, List<Object> out) {
        out.add(encodePacket(msg));
    }

    public ByteBuf encodePacket(ProtocolMessage packet) {
        // totalLength only sets the starting capacity; an unpooled heap buffer grows if more bytes
        // are written.
        ByteBuf buf = Unpooled.buffer(packet.totalLength());

        packet.mark.write(buf);
        packet.version.writeTo(buf);
        packet.basic.write(buf);
        packet.cmd.writeTo(buf);
        packet.seq.writeTo(buf);
        packet.uid.writeTo(buf);
        packet.session.writeTo(buf);
        packet.rescode.writeTo(buf);

        // The body is built from the text lazily when no bytes were set.
        if (ConnectionUtils.isEmpty(packet.body)
                && !TextUtils.isEmpty(packet.text)) {
            // The derived bytes are stored back on the packet, so encoding it again reuses them
            // instead of the text.
            packet.body = ConnectionUtils.toBytes(packet.text);
        }
        // Recomputed from the body actually written, so the length field always matches the bytes
        // that follow, whatever bodyLength held before.
        packet.bodyLength = UInt16.of(packet.body.length);
        packet.bodyLength.writeTo(buf);
        buf.writeBytes(packet.body);

        // The header section is only written for marks that carry one.
        if (ProtocolMark.hasHeader(packet.mark.toInt())) {
            if (ConnectionUtils.isEmpty(packet.headerBytes)
                    && !TextUtils.isEmpty(packet.headerInJson)) {
                packet.headerBytes = ConnectionUtils.toBytes(packet.headerInJson);
            }

            packet.headLen = UInt32.fromLong(packet.headerBytes.length);
            packet.headLen.writeTo(buf);
            buf.writeBytes(packet.headerBytes);
        }
        return buf;
    }
}
