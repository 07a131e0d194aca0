/*
 * Binds one key to CipherUtils.crypt. transform returns the crypt result as is, while encode also
 * passes it through ByteEncoding.encode. Any exception from either step is rethrown wrapped in a
 * RuntimeException.
 */
package com.galleza.soulmatch;

public class CryptoWrapper {
    private final String key;

    public CryptoWrapper(String k) {
        this.key = k;
    }

    public byte[] encode(byte[] data) {
        try {
            return ByteEncoding.encode(CipherUtils.crypt(data, this.key));
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public byte[] transform(byte[] data) {
        try {
            return CipherUtils.crypt(data, this.key);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }
}
