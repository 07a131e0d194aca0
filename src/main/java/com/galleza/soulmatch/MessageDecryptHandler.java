/*
 * Inbound stage that runs each ProtocolMessage body through the supplied decryptor, stores the
 * plaintext as a string in text, and always forwards the message. Empty bodies and the commands in
 * skipCommands are passed on untouched. If the decryptor throws, the error is logged and a
 * DecryptFailure user event goes to the Connection; the message still moves on with text
 * unchanged.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Arrays;
import java.util.List;

public class MessageDecryptHandler extends SimpleChannelInboundHandler implements ConnectionPipelineHandler {
    /**
     * Login response, secure key and room join bodies are forwarded without decryption.
     */
    private static final List<UInt16> skipCommands = Arrays.asList(
            ConnCommands.CMD_LOGIN_RES,
            ConnCommands.CMD_SECURE_KEY,
            ConnCommands.CMD_ROOM_JOIN);

    /**
     * May throw; any exception from it is caught in decrypt and turned into a DecryptFailure
     * event.
     */
    private final ThrowingFunction<byte[], byte[]> decryptor;
    private final Connection listener;

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        processMessage(ctx, (ProtocolMessage) msg);
    }

    public MessageDecryptHandler(Connection listener, ThrowingFunction<byte[], byte[]> decryptor) {
        // Restricts channelRead0 to ProtocolMessage; other message types pass through this stage.
        super(ProtocolMessage.class);
        this.listener = listener;
        this.decryptor = decryptor;
    }

    protected void processMessage(ChannelHandlerContext ctx, ProtocolMessage msg) {
        decrypt(msg);
        ctx.fireChannelRead(msg);
    }

    private void decrypt(ProtocolMessage msg) {
        if (ConnectionUtils.isEmpty(msg.body)) {
            return;
        }

        // 列表中的指令不做解密
        if (skipCommands.contains(msg.cmd)) {
            return;
        }

        try {
            // Only text is written; the raw body stays encrypted.
            msg.text = ConnectionUtils.fromBytes(decryptor.apply(msg.body));
        } catch (Exception e) {
            AppLog.errorWithThrowable(e, "%s: %s", "MsgDecrypt", "decrypt failed");
            listener.notifyUserEvent(new DecryptFailure(e, msg));
        }
    }

    public static class DecryptFailure {
        public final ProtocolMessage message;
        public final Throwable cause;

        DecryptFailure(Throwable cause, ProtocolMessage message) {
            this.cause = cause;
            this.message = message;
        }
    }
}
