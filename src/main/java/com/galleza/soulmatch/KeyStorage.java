/*
 * Declares storage of a Key under a tag and server key, with membership checks against a Context
 * or a string value.
 */
package com.galleza.soulmatch;

import android.content.Context;

import java.security.Key;

public interface KeyStorage {

    void setKey(String tag, String serverKey, Key key);

    boolean contains(String tag, String serverKey, Context context);

    boolean contains(String tag, String serverKey, String value);

    void store(String tag, String serverKey);

}
