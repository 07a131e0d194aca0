package com.galleza.soulmatch;

import io.netty.channel.ChannelPipeline;

/**
 * The long connection of one signed-in user; its packets carry protocol version 3, the version a
 * new ProtocolMessage starts with.
 */
public class UserConnection extends Connection {
    public UserConnection(UInt64 uid) {
        super(uid, ConnTypes.typeThree);
        addListener(new HeartbeatHandler(this, ConnConfig.getHeartbeatIntervalSeconds(), ConnCommands.CMD_HEARTBEAT_REQ));
    }

    /**
     * Each message read gets its text: a packed body is unpacked, any other is read as it came. No
     * handshake runs in this build (HandshakeObserver waits in src/pending), so there is no session
     * key and bodies travel unencrypted, as the handshake's own decrypt leaves them before a key.
     */
    @Override
    protected void addDecoders(ChannelPipeline pipeline) {
        pipeline.addLast("inke-body-decoder", new MessageBodyDecoder(this));
        pipeline.addLast("inke-decrypt", new MessageDecryptHandler(this, body -> body));
    }
}
