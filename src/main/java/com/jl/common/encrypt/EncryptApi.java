/*
 * Gives the rest of the SDK AES encryption, decryption and an MD5 signature, each keyed by secrets
 * rebuilt from asset directories. Each public call reads its key and IV from the app assets again,
 * with no caching. If an asset directory is missing or empty its key becomes "", so AES calls fail
 * and return "".
 */
package com.jl.common.encrypt;

import android.content.Context;

import com.jl.common.tools.DecodeUtils;
import com.jl.common.tools.Logger;

import java.io.IOException;

public final class EncryptApi {

    private EncryptApi() {
    }

    public static String aesEncrypt(Context context, String source) {
        return AES.encrypt(source, aesKey(context), aesIv(context));
    }

    public static String aesDecrypt(Context context, String encrypted) {
        return AES.decrypt(encrypted, aesKey(context), aesIv(context));
    }

    /**
     * The signature is the MD5 of source followed directly by the sign key; with an empty key it
     * is the MD5 of source alone.
     */
    public static String sign(Context context, String source) {
        return DecodeUtils.MD5(source + signKey(context));
    }


    private static String signKey(Context context) {
        return readKey(context, "jl_game/sk");
    }

    private static String aesKey(Context context) {
        return readKey(context, "jl_game/ak");
    }

    private static String aesIv(Context context) {
        return readKey(context, "jl_game/ai");
    }

    // each asset file is named "<index>#<char>", the key is rebuilt from these
    private static String readKey(Context context, String value) {
        try {
            // Lists the file names in the asset directory; the file contents are never read.
            String[] keys = context.getAssets().list(value);
            if (keys == null || keys.length == 0) {
                Logger.error("JL_SDK_ERROR", "there is no files in path %s", value);
                return "";
            } else {
                // The key length equals the number of files, so indices must run from 0 to count
                // minus 1 with no gaps or repeats. For example, files 1#b and 0#a give "ab".
                char[] keyChars = new char[keys.length];
                for (String key : keys) {
                    // Only the first character after the first '#' is used for each position.
                    keyChars[Integer.parseInt(key.split("#")[0])] = key.charAt(key.indexOf('#') + 1);
                }
                return new String(keyChars);
            }
        } catch (IOException e) {
            Logger.error("JL_SDK_EXCEPTION", "Read Key exception", e);
        }
        return "";
    }
}
