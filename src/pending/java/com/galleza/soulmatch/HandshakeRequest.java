/*
 * Builds the client handshake frame. A version number and a public-id header are written in plain
 * form, followed by an encrypted block holding a hash of the user id and a salt. The constructor
 * computes every field; encode only serialises them.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 长连握手事件
 *
 */

class HandshakeRequest {

    private static final UInt16 VERSION = UInt16.of(1);
    private static final Charset UTF8 = Charset.forName("utf-8");

    private UInt16 version;
    private PublicIdHeader attributes;
    String salt;
    private UInt16 hashLength;
    private byte[] hashBytes;
    private UInt16 saltLength;
    private byte[] saltBytes;

    HandshakeRequest(UserIdent userIdent) {
        this.version = VERSION;
        this.attributes = PublicIdHeader.of(HandshakeCipher.getInstance()
                .currentKey().publicId);
        // A new 8-character random salt for each request, so two requests for one user encrypt
        // different bytes.
        this.salt = SecurityUtils.randomString(8);

        this.saltBytes = salt.getBytes(UTF8);
        this.saltLength = UInt16.of(saltBytes.length);
        this.hashBytes = hash(userIdent.value)
                .getBytes(UTF8);
        this.hashLength = UInt16.of(hashBytes.length);
    }

    /**
     * Digest of the decimal uid followed by a fixed suffix, lowercased with an English locale so
     * the result does not vary with the device locale.
     */
    private static String hash(long uid) {
        return SecurityUtils.digest(String.valueOf(uid) + "::HASH_SALT_PLACEHOLDER")
                .toLowerCase(Locale.ENGLISH);
    }

    void encode(ByteBuf buf) {
        // 基础信息
        this.version.writeTo(buf);
        // publicId 信息
        this.attributes.write(buf);
        // 以下内容加密后写入
        ByteBuf in = Unpooled.buffer(2 + hashBytes.length + 2 + saltBytes.length);
        // Each length field takes two bytes, so a 32-byte hash with an 8-byte salt gives 2+32+2+8
        // = 44 plain bytes before encryption. The buffer is released in finally even if encryption
        // throws.
        try {
            this.hashLength.writeTo(in);
            in.writeBytes(hashBytes);
            this.saltLength.writeTo(in);
            in.writeBytes(saltBytes);
            byte[] inMsg = new byte[in.readableBytes()];
            in.readBytes(inMsg);
            byte[] outMsg = HandshakeCipher.getInstance().encrypt(inMsg);
            buf.writeBytes(outMsg);
        } finally {
            in.clear();
            ReferenceCountUtil.release(in);
        }
    }
}
