/*
 * Inbound stage that gunzips the body of each ProtocolMessage whose command is listed in
 * decompressCommands, stores the result as a string in text, and then always forwards the message.
 * If decompression fails, it logs the error and sends a DecodeFailure user event to the
 * Connection; the message still goes downstream with text unchanged.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Arrays;
import java.util.List;

public class MessageBodyDecoder extends SimpleChannelInboundHandler implements ConnectionPipelineHandler {

    /**
     * Only CMD_SECURE_KEY bodies are gunzipped; the text of every other command is left as it was.
     */
    private static final List<UInt16> decompressCommands = Arrays.asList(
            ConnCommands.CMD_SECURE_KEY
    );
    private final Connection listener;

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        processMessage(ctx, (ProtocolMessage) msg);
    }

    public MessageBodyDecoder(Connection listener) {
        // Passing ProtocolMessage.class makes channelRead0 receive only that type; other messages
        // skip this stage.
        super(ProtocolMessage.class);
        this.listener = listener;
    }

    protected void processMessage(ChannelHandlerContext ctx, ProtocolMessage msg) {
        decompressBody(msg);
        ctx.fireChannelRead(msg);
    }

    public void decompressBody(ProtocolMessage msg) {
        // An empty body has nothing to decompress, so text keeps its current value.
        if (ConnectionUtils.isEmpty(msg.body)) {
            return;
        }

        // 不压缩类型指令体直接读入
        if (!decompressCommands.contains(msg.cmd)) {
            return;
        }

        try {
            msg.text = ConnectionUtils.fromBytes(GzipDecompressor.gunzip(msg.body));
        } catch (Exception e) {
            AppLog.errorWithThrowable(e, "%s: %s", "MsgBodyDecoder", "解压消息体失败: " + msg);
            listener.notifyUserEvent(new DecodeFailure(e, msg));
        }
    }

    /**
     * Carries the failed message and its exception to Connection.notifyUserEvent, so the caller
     * can react without the pipeline throwing.
     */
    public static class DecodeFailure {
        public final ProtocolMessage message;
        public final Exception cause;

        DecodeFailure(Exception cause, ProtocolMessage message) {
            this.cause = cause;
            this.message = message;
        }
    }
}
