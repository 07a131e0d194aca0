/*
 * Public mutable service settings; by default the timeout is 30000 ms, the retry count 1, the
 * retry delay 8000 ms, and debug is off.
 */
package com.galleza.soulmatch;

public class ServiceConfig {

    public int timeoutMillis = 30000;

    public int retryCount = 1;

    public boolean enabled = true;

    public boolean keepAlive = true;

    public boolean debug = false;

    public int retryDelayMillis = 8000;
}
