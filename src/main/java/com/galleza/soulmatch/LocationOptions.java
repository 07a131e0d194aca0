package com.galleza.soulmatch;

/**
 * How LocationHelper asks the AMap SDK for a fix. retryCount picks the mode (1 battery saving,
 * 2 device sensors, 3 high accuracy), enabled asks for the address, keepAlive forces a Wi-Fi
 * scan, debug allows mock locations, httpTimeout bounds the SDK's network request (ms), and a fix
 * younger than timeoutMillis is reused without asking again. The defaults are the SDK's own
 * (high accuracy, with address, no mock, 30 s).
 */
public class LocationOptions {
    public int retryCount = 3;
    public boolean enabled = true;
    public boolean keepAlive = true;
    public boolean debug = false;
    public long httpTimeout = 30000L;
    public long timeoutMillis = 60000L;
}
