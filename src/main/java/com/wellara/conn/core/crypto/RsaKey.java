/*
 * Immutable pair of a numeric key id and a key string, built directly or parsed from a JSON object
 * with the fields public_id and public_key.
 */
package com.wellara.conn.core.crypto;

import com.galleza.soulmatch.ReflectionKeep;

import org.json.JSONException;
import org.json.JSONObject;

@ReflectionKeep
public class RsaKey {
    public final int publicId;
    public final String publicKey;

    public RsaKey(int publicId, String publicKey) {
        this.publicId = publicId;
        this.publicKey = publicKey;
    }


    @Override
    public String toString() {
        return "RsaKey{" +
                "publicId=" + publicId +
                ", publicKey='" + publicKey + '\'' +
                '}';
    }

    /**
     * Both fields are required. A missing field, a wrong type or malformed JSON raises
     * JSONException, which is rethrown as an unchecked RuntimeException, so callers never get null
     * back.
     */
    public static RsaKey fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int publicId = jsonObject.getInt("public_id");
            String publicKey = jsonObject.getString("public_key");
            return new RsaKey(publicId, publicKey);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }
}
