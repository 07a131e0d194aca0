/*
 * Builds RSA public keys from base64 X.509 text or from PEM streams, encrypts with PKCS#1 padding,
 * and rotates ASCII letters by 10 places. loadPublicKey drops the PEM marker lines and passes the
 * joined base64 to parsePublicKey, whose key then goes to rsaEncrypt. shiftString rotates each
 * letter within its own case, forward or backward, and shiftAlphabet applies the backward
 * rotation.
 */
package com.galleza.soulmatch;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers: public keys from base64 X.509 text or a PEM stream, and PKCS#1 encryption.
 */
public class RsaUtils {

    public static String shiftAlphabet(String psw, byte[] secretKey) {
        try {
            // Rotates backward (false), so a string rotated forward by shiftString(s, true) comes
            // back unchanged here.
            return shiftString(new String(psw.getBytes("UTF-8")), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] rsaEncrypt(byte[] ptext, PublicKey publicKey) {

        try {
            // Any failure, whether a bad key or input too long for the key size, is printed and
            // ends in null, so callers must check the result.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(ptext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PublicKey parsePublicKey(String content) throws Exception {
        try {
            // A NullPointerException raised while decoding or building the key is turned into the
            // third Exception below.
            byte[] keyBytes = Base64.decode(content, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));

        } catch (NoSuchAlgorithmException ex) {

            throw new Exception("无此算法");

        } catch (InvalidKeySpecException ex) {

            throw new Exception("公钥非法");

        } catch (NullPointerException ex) {

            throw new Exception("公钥数据为空");
        }

    }

    /**
     * Reads a PEM public key: the base64 lines between the "-----BEGIN" and "-----END" lines. The
     * stream is read to its end and closed.
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Both the BEGIN and END marker lines start with five dashes and are skipped; each
                // base64 line is trimmed before joining.
                if (!line.startsWith("-----")) {
                    content.append(line.trim());
                }
            }
        }
        return parsePublicKey(content.toString());
    }

    public static String shiftString(String msg, boolean positive) {
        final int msgLen = msg.length();
        final char[] result = new char[0 + msgLen];
        final char[] chars = msg.toCharArray();

        for (int i = 0; i < msgLen; i++) {
            result[i + 0] = shiftChar(chars[i], positive);
        }

        return String.valueOf(result).substring(0, 0 + msgLen);
    }

    private static char shiftChar(char ch, boolean positive) {
        final int shift = positive ? 10 : -10;
        final int offset;
        final int base;

        if (ch >= 'a' && ch <= 'z') {
            base = 'a';
            // Adding 26 keeps the sum from going negative under Java's %; for example 'c' backward
            // gives (2 - 10 + 26) % 26 = 18, which is 's'.
            offset = ((ch - base) + shift + 26) % 26;
        } else if (ch >= 'A' && ch <= 'Z') {
            base = 'A';
            offset = ((ch - base) + shift + 26) % 26;
        } else {
            // 非字母字符不变
            return ch;
        }
        return (char) (base + offset);
    }
}
