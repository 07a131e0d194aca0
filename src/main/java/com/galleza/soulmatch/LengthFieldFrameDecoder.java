/*
 * Splits an inbound byte stream into frames for a Netty pipeline. decode passes on each complete
 * frame returned by decodeFrame. decodeFrame reads a length field at a fixed offset; if
 * ProtocolMark.hasHeader accepts the first byte, it also reads a second length field placed after
 * the body and adds that header's length. Incomplete input returns null, so ByteToMessageDecoder
 * keeps the bytes and calls again when more arrive. Frames are retained slices of the input, so
 * whoever receives one must release it.
 */
package com.galleza.soulmatch;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;

import java.nio.ByteOrder;
import java.util.List;

/**
 * Cuts frames by a length field; when the first byte marks a header, a second
 * length field and the header follow the body.
 */
public abstract class LengthFieldFrameDecoder extends ByteToMessageDecoder {

    private final ByteOrder byteOrder;
    private final int lengthFieldOffset;
    private final int lengthFieldLength;

    /**
     * Offset plus width of the length field: the bytes that come before the body.
     */
    private final int frameHeaderLength;

    /**
     * Width of the second length field, which follows the body only when the first byte marks a
     * header.
     */
    private final int extraLengthFieldLength;

    public LengthFieldFrameDecoder(ByteOrder byteOrder, int lengthFieldOffset, int lengthFieldLength, int extraLengthFieldLength) {
        this.byteOrder = byteOrder;
        this.lengthFieldOffset = lengthFieldOffset;
        this.lengthFieldLength = lengthFieldLength;
        // For example, offset 18 and width 2 give 20.
        this.frameHeaderLength = lengthFieldOffset + lengthFieldLength;
        this.extraLengthFieldLength = extraLengthFieldLength;
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        Object decoded = decodeFrame(ctx, in);
        if (decoded != null) {
            out.add(decoded);
        }
    }

    /**
     * Example with offset 18 and width 2: a body length of 10 gives 30 bytes. If a header is
     * marked, the 4-byte field at index 30 holding 6 makes it 40.
     */
    protected Object decodeFrame(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        if (in.readableBytes() < 1) {
            // can't decode anything
            return null;
        }

        // getByte peeks at the first byte without moving the reader index, so nothing is consumed
        // if the frame turns out incomplete.
        boolean withExtraHeader = hasExtraHeader(in);

        int offset = lengthFieldOffset;
        if (in.readableBytes() < offset + lengthFieldLength) {
            // can't decode length yet
            return null;
        }
        long frameLength = readLength(in, in.readerIndex() + offset, lengthFieldLength);
        long totalLength = frameLength + offset + lengthFieldLength;

        if (withExtraHeader) {
            // The extra length field sits right after the body, so it can be read only once that
            // many bytes are buffered.
            if (in.readableBytes() < totalLength + extraLengthFieldLength) {
                return null;
            }
            long extraLength = readLength(in, in.readerIndex() + (int) totalLength, extraLengthFieldLength);
            totalLength += extraLengthFieldLength;
            totalLength += extraLength;
        }

        // Lengths are summed as long so that adding the extra header cannot wrap before this
        // check; the cast below relies on it.
        if (totalLength > Integer.MAX_VALUE) {
            throw new CorruptedFrameException(
                    "too long len: " + totalLength + ", exceed" + Integer.MAX_VALUE);
        }
        int frameLengthInt = (int) totalLength;

        if (in.readableBytes() < frameLengthInt) {
            return null;
        }

        int readerIndex = in.readerIndex();
        // retainedSlice shares memory with the input and raises its reference count. Advancing the
        // reader index makes the next call start at the following frame.
        ByteBuf frame = in.retainedSlice(readerIndex, frameLengthInt);
        in.readerIndex(readerIndex + frameLengthInt);
        return frame;
    }

    private boolean hasExtraHeader(ByteBuf in) {
        return ProtocolMark.hasHeader(in.getByte(in.readerIndex()));
    }

    /**
     * Reads an unsigned length at an absolute index without moving the reader index; width must be
     * 1, 2, 3, 4 or 8.
     */
    private long readLength(ByteBuf buf, int offset, int length) {
        buf = buf.order(byteOrder);
        long frameLength;
        switch (length) {
            case 1:
                frameLength = buf.getUnsignedByte(offset);
                break;
            case 2:
                frameLength = buf.getUnsignedShort(offset);
                break;
            case 3:
                frameLength = buf.getUnsignedMedium(offset);
                break;
            case 4:
                frameLength = buf.getUnsignedInt(offset);
                break;
            case 8:
                frameLength = buf.getLong(offset);
                break;
            default:
                throw new DecoderException(
                        "unsupported lengthFieldLength: " + lengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }

        // An 8-byte field is read as signed, so it can come out negative; both that case and
        // values above Integer.MAX_VALUE are rejected.
        if (frameLength < 0 || frameLength > Integer.MAX_VALUE) {
            throw new CorruptedFrameException(
                    "too long len: " + frameLength + ", exceed" + Integer.MAX_VALUE);
        }

        return frameLength;
    }
}
