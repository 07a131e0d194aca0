package com.galleza.soulmatch;

/**
 * Hears the result code of an HMS push token request.
 */
public interface TokenCallback {
    void onToken(int code);
}
