/*
 * Wraps AES in CBC mode with PKCS5 padding so strings can be encrypted to Base64 text and
 * decrypted back. Both directions log any cipher failure and return an empty string, so callers
 * cannot tell a failure apart from empty input. Key and IV are passed in as strings by EncryptApi
 * in the same package, which is the only place these protected methods are reachable from.
 */
package com.jl.common.encrypt;

import android.text.TextUtils;

import com.jl.common.consent.ToolsConsent;
import com.jl.common.tools.DecodeUtils;
import com.jl.common.tools.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AES {

    /**
     * Private constructor: the class offers only static helpers.
     */
    private AES() {
    }

    protected static String encrypt(String content, String key, String iv) {
        // Null or empty content returns "" without touching the cipher.
        if (TextUtils.isEmpty(content)) return "";
        // Key and IV are the UTF-8 bytes of the given strings. The IV must be 16 bytes and the key
        // 16, 24 or 32 bytes, otherwise key setup or init throws and "" is returned.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(ToolsConsent.UTF_8));
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(ToolsConsent.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The UTF-8 plaintext is encrypted in one doFinal call and the raw ciphertext bytes
            // are then Base64-encoded for transport as text.
            return DecodeUtils.base64EncodeToString(cipher.doFinal(content.getBytes(ToolsConsent.UTF_8)));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException |
                InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException |
                IllegalArgumentException e) {
            // A missing algorithm, a bad key or IV length, or a rejected key all end here and fall
            // through to the empty result.
            Logger.error("JL_SDK_EXCEPTION", "AES encrypt exception", e);
        }
        return "";
    }

    protected static String decrypt(String content, String key, String iv) {
        // Decrypting empty input returns "", matching what encrypt produces for empty input.
        if (TextUtils.isEmpty(content)) return "";
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(ToolsConsent.UTF_8));
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(ToolsConsent.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // Input is Base64-decoded before decryption; the plaintext bytes are turned into a
            // String with the platform default charset, not the UTF-8 used by encrypt.
            return new String(cipher.doFinal(DecodeUtils.base64Decoding(content)));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException |
                InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException |
                IllegalArgumentException e) {
            // A wrong key or IV or damaged ciphertext usually surfaces as BadPaddingException, and
            // malformed Base64 may surface as IllegalArgumentException; both are logged here.
            Logger.error("JL_SDK_EXCEPTION", "AES decrypt exception", e);
        }
        return "";
    }

}
