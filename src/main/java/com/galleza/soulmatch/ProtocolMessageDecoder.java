/*
 * Turns the byte stream into ProtocolMessage objects. The base class cuts out one complete frame;
 * readMessage then parses the fixed fields in wire order and the body. If the mark signals a
 * header, it also reads a 4-byte length and the header bytes, which it decodes to a string. Each
 * frame is released once parsing ends, whether or not parsing succeeded.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

import java.io.IOException;
import java.nio.ByteOrder;

public class ProtocolMessageDecoder extends LengthFieldFrameDecoder implements ConnectionPipelineHandler {

    public ProtocolMessageDecoder() {
        // Big-endian. The 2-byte body length sits at offset 18, after mark, version, basic, cmd,
        // seq, uid, session and rescode (1+2+1+2+2+4+4+2). The header length field that may follow
        // the body is 4 bytes.
        super(ByteOrder.BIG_ENDIAN, 18, 2, 4);
    }

    @Override
    public Object decodeFrame(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        return decodeMessage(ctx, in);
    }

    public ProtocolMessage decodeMessage(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        ByteBuf frame = (ByteBuf) super.decodeFrame(ctx, in);
        if (frame == null) {
            return null;
        }

        ProtocolMessage msg;
        // readMessage copies the body and header into new arrays, so releasing the retained frame
        // in finally is safe and prevents a leak even when parsing throws.
        try {
            msg = readMessage(frame);
        } finally {
            ReferenceCountUtil.release(frame);
        }

        if (ConnConfig.isDebug()) {
            msg.validate();
        }

        return msg;
    }

    private ProtocolMessage readMessage(ByteBuf in) throws IOException {
        ProtocolMessage msg = new ProtocolMessage();
        // The read order must match the layout the constructor's offset 18 assumes.
        msg.mark = UInt8.read(in);
        msg.version = UInt16.readFrom(in);
        msg.basic = UInt8.read(in);
        msg.cmd = UInt16.readFrom(in);
        msg.seq = UInt16.readFrom(in);
        msg.uid = UInt32.readFrom(in);
        msg.session = UInt32.readFrom(in);
        msg.rescode = UInt16.readFrom(in);
        msg.bodyLength = UInt16.readFrom(in);
        byte[] body = new byte[msg.bodyLength.unsignedValue()];
        in.readBytes(body);
        msg.body = body;

        if (ProtocolMark.hasHeader(msg.mark.toInt())) {
            msg.headLen = UInt32.readFrom(in);
            // Slices exactly headLen bytes starting after the 4-byte field; the frame is released
            // right after parsing, so its reader index is not advanced.
            ByteBuf buf = in.slice(in.readerIndex(), msg.headLen.value);
            byte[] headerBytes = new byte[buf.readableBytes()];
            buf.readBytes(headerBytes);
            msg.headerBytes = headerBytes;
            msg.headerInJson = ConnectionUtils.fromBytes(headerBytes);
        }

        return msg;
    }
}
