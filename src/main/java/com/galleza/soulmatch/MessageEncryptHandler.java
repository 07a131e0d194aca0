package com.galleza.soulmatch;

import android.text.TextUtils;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.Arrays;
import java.util.List;

/**
 * Netty outbound handler that transforms the body of ProtocolMessage packets
 * before passing them on; all other messages pass through untouched.
 */
public class MessageEncryptHandler extends ChannelOutboundHandlerAdapter implements ConnectionPipelineHandler {
    private final ThrowingFunction<byte[], byte[]> encoder;
    private final Connection errorCallback;
    // Commands whose body is sent without encryption
    private static final List<UInt16> ignoredCommands = Arrays.asList(ConnCommands.CMD_LOGIN_RES, ConnCommands.CMD_ROOM_JOIN, ConnCommands.CMD_PUSH);

    public MessageEncryptHandler(Connection listener, ThrowingFunction<byte[], byte[]> function) {
        this.errorCallback = listener;
        this.encoder = function;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof ProtocolMessage) {
            try {
                encryptPacket((ProtocolMessage) msg);
            } catch (IllegalStateException e) {
                promise.setFailure(e);
                return;
            }
        }
        super.write(ctx, msg, promise);
    }

    private void encryptPacket(ProtocolMessage packet) {
        // Packets whose cmd is in ignoredCommands keep their body unchanged.
        if (ignoredCommands.contains(packet.cmd)) {
            return;
        }
        // An empty body with a non-empty text is first rebuilt from the text's bytes.
        if (ConnectionUtils.isEmpty(packet.body) && !TextUtils.isEmpty(packet.text)) {
            packet.body = ConnectionUtils.toBytes(packet.text);
        }
        // If the body is still empty after that step, it is sent without running the encoder.
        if (ConnectionUtils.isEmpty(packet.body)) {
            return;
        }
        try {
            packet.body = this.encoder.apply(packet.body);
        } catch (Exception e) {
            // The failure is logged and reported to the listener before throwing, so the listener
            // sees the failing packet even though the write only fails its promise.
            SocketLog.error("MsgEncrypt", "encrypt", e);
            this.errorCallback.notifyUserEvent(new EncryptErrorEvent(e, packet));
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public static class EncryptErrorEvent {
        public final Throwable error;
        public final ProtocolMessage packet;

        EncryptErrorEvent(Throwable th, ProtocolMessage packet) {
            this.error = th;
            this.packet = packet;
        }
    }
}
