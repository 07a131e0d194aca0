/*
 * Static accessors that return two fixed strings, one as the public key and one as the key data.
 */
package com.galleza.soulmatch;

public class performAttach extends setHideReplaced {

    public static String getPublicKey() {
        return "YOUR_PUBLIC_KEY_HEX";
    }

    public static String getKeyData() {
        return "YOUR_KEY_DATA_HEX";
    }

}
