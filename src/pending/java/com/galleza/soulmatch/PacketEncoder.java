package com.galleza.soulmatch;

import android.text.TextUtils;

import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class PacketEncoder extends MessageToMessageEncoder<ProtocolPacket> implements PacketCodec {

    public PacketEncoder() {
        super(ProtocolPacket.class);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, ProtocolPacket msg, List<Object> out) {
        out.add(encodePacket(msg));
    }

    /**
     * Field order is the wire format: the fixed header fields, then a 16-bit body length and the
     * body, then, for marks with a header, a 32-bit header length and the header bytes. The
     * initial capacity is only a hint, because the unpooled buffer grows.
     */
    public ByteBuf encodePacket(ProtocolPacket packet) {
        ByteBuf buf = Unpooled.buffer(packet.getLength());

        packet.mark.K0(buf);
        packet.version.K0(buf);
        packet.state.K0(buf);
        packet.cmd.K0(buf);
        packet.seq.K0(buf);
        packet.uid.write(buf);
        packet.appId.write(buf);
        packet.reserved.K0(buf);

        // The body is built from the text lazily when no bytes were set.
        if (ConnUtils.isEmpty(packet.body)
                && !TextUtils.isEmpty(packet.text)) {
            // This fills the packet's own body field, so encoding the same packet again reuses
            // these bytes.
            packet.body = ConnUtils.toBytes(packet.text);
        }
        packet.bodyLength = UInt16.kM(packet.body.length);
        packet.bodyLength.K0(buf);
        buf.writeBytes(packet.body);

        // The header section is only written for marks that carry one.
        if (PacketMarks.hasHeader(packet.mark.K0$XI())) {
            if (ConnUtils.isEmpty(packet.headerBytes)
                    && !TextUtils.isEmpty(packet.headerText)) {
                packet.headerBytes = ConnUtils.toBytes(packet.headerText);
            }

            packet.headerLength = Unsigned32.of(packet.headerBytes.length);
            packet.headerLength.write(buf);
            buf.writeBytes(packet.headerBytes);
        }
        return buf;
    }
}
