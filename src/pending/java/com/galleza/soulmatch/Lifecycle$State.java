package com.galleza.soulmatch;

import android.text.TextUtils;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.Arrays;
import java.util.List;

/**
 * Netty outbound handler that transforms the body of FlowLiveDataConversions$asFlow$1$1 packets
 * before passing them on; all other messages pass through untouched.
 */
public class Lifecycle$State extends ChannelOutboundHandlerAdapter implements Lifecycle$Event {
    private final ThrowingFunction<byte[], byte[]> encoder;
    private final ConnectionListener errorCallback;
    // Commands whose body is sent without encryption
    private static final List<UInt16> ignoredCommands = Arrays.asList(LifecycleService.CMD_LOGIN_RES, LifecycleService.CMD_ROOM_JOIN, LifecycleService.CMD_PUSH);

    public Lifecycle$State(ConnectionListener listener, ThrowingFunction<byte[], byte[]> function) {
        this.errorCallback = listener;
        this.encoder = function;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof FlowLiveDataConversions$asFlow$1$1) {
            try {
                encryptPacket((FlowLiveDataConversions$asFlow$1$1) msg);
            } catch (IllegalStateException e) {
                promise.setFailure(e);
                return;
            }
        }
        super.write(ctx, msg, promise);
    }

    private void encryptPacket(FlowLiveDataConversions$asFlow$1$1 packet) {
        // Packets whose XI$K0 is in ignoredCommands keep their body unchanged.
        if (ignoredCommands.contains(packet.XI$K0)) {
            return;
        }
        // When the check on XI passes and XI$XI$XI is non-empty, XI is first rebuilt from XI$XI$XI
        // by K0.
        if (MultiDexApplication.handleMessage(packet.XI) && !TextUtils.isEmpty(packet.XI$XI$XI)) {
            packet.XI = MultiDexApplication.K0(packet.XI$XI$XI);
        }
        // If the check still passes after that step, the body is sent without running the encoder.
        if (MultiDexApplication.handleMessage(packet.XI)) {
            return;
        }
        try {
            packet.XI = this.encoder.apply(packet.XI);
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
        public final FlowLiveDataConversions$asFlow$1$1 packet;

        EncryptErrorEvent(Throwable th, FlowLiveDataConversions$asFlow$1$1 packet) {
            this.error = th;
            this.packet = packet;
        }
    }
}
