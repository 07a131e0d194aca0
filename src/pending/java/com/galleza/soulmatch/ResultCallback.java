/*
 * Callback that is handed a single string result.
 */
package com.galleza.soulmatch;

public interface ResultCallback {

    public void onResult(String param);
}
