/*
 * RSA-encrypts a string with a public key read from the app's assets and returns the result
 * hex-encoded. It keeps no state, and each call gets the application context from
 * AppContextProvider.
 */
package com.galleza.soulmatch.utils;

import android.content.Context;

import com.galleza.soulmatch.AppContextProvider;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.IoUtils;
import com.galleza.soulmatch.ReflectionKeep;
import com.galleza.soulmatch.RsaUtils;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.digest.Hex;

import java.io.InputStream;
import java.security.PublicKey;

@ReflectionKeep
public class CyclicbarrierUtils
        implements ProguardKeep {


    /**
     * Returns pwd RSA-encrypted with the asset public key, as hex (n cipher bytes become 2n
     * characters). On any failure it logs and returns null.
     */
    public static String call(String pwd) {
        final Context ctx = AppContextProvider.getAppContext();
        InputStream inStream = null;
        try {
            //从文件读取公钥，生成密钥对象
            inStream = ctx.getResources().getAssets().open("rsa_public_key.pem");
            final PublicKey publicKey = RsaUtils.loadPublicKey(inStream);
            // The input is encoded as UTF-8 before encryption, so non-ASCII characters take more
            // than one byte each.
            final byte[] bytes = pwd.getBytes("utf-8");
            final byte[] encryptdata = RsaUtils.encrypt(bytes, publicKey);
            pwd = Hex.encodeHexString(encryptdata);
        } catch (Exception ex) {
            AppLog.debug(ex.getMessage());
            // pwd is overwritten with null so the failure path never returns the plaintext input.
            pwd = null;
        } finally {
            IoUtils.closeQuietly(inStream);
        }
        return pwd;
    }

}
