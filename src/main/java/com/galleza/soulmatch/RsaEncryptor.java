package com.galleza.soulmatch;

import com.wellara.conn.core.crypto.RsaKey;

/**
 * Encrypts with the long connection's RSA public key, and keeps that key (InKeRsaManager keeps it
 * in the app's preferences).
 */
public interface RsaEncryptor {
    byte[] encrypt(byte[] rawContent);

    void saveKey(RsaKey rsaKey);

    RsaKey getKey();
}
