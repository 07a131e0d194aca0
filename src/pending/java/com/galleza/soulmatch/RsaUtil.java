/*
 * Builds an RSA public key from a string. The string's chars become bytes, a Base64StreamDecoder
 * writes its output into a buffer, and that buffer is parsed as X.509-encoded key data. Any
 * failure is logged and yields null.
 */
package com.galleza.soulmatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA工具
 */
public class RsaUtil {
    private static final String logTag = "a";
    private static Boolean enabled = DebugConfig.DEBUG;

    public static PublicKey toPublicKey(String modulus) {
        PublicKey publickey = null;
        try {
            StreamDecoder base64Decoder = new Base64StreamDecoder();
            byte[] buffer = new byte[modulus.length()];
            // This String.getBytes overload keeps only the low eight bits of each char, so
            // non-ASCII chars lose their high bits.
            modulus.getBytes(0, modulus.length(), buffer, 0);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            base64Decoder.copyHeader(bais, baos);
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(baos.toByteArray());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publickey = keyFactory.generatePublic(pubKeySpec);
        } catch (Exception e) {
            TimedLruCache.logWarn(logTag, e.toString(), enabled);
        }
        return publickey;
    }
}
