/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding, using a key and IV built from
 * fixed strings, and returns the plaintext decoded as UTF-8.
 */
package com.galleza.soulmatch

import android.util.Base64

import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCrypto {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * A new Cipher is created on each call, so calls share no cipher state. The input must be
     * Base64; flag 0 is the default decoding mode. Corrupted input, or input encrypted another
     * way, usually fails with BadPaddingException.
     */
    fun decrypt(data: String): String {
        val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keySpec = SecretKeySpec("PLACEHOLDER_KEY_".toByteArray(Charset.forName("ASCII")), "AES")
        val ivParams = IvParameterSpec("PLACEHOLDER_IV__".toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams)
        return String(cipher.doFinal(Base64.decode(data, 0)), charset = Charset.forName("UTF-8"))
    }

}
