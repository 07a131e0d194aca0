/*
 * Read-only bundle of request options with defaults of three threads, four retries, a five-second
 * timeout and priority zero; the boolean flags start false, and the session, host, path and user
 * agent fields start null. The class declares no setters.
 */
package com.galleza.soulmatch;

public class RequestSettings {

    private String encoding = "";

    private int threadCount = 3;

    private int maxRetries = 0x4;

    private int timeoutSeconds = 0x5;

    private boolean verbose;

    private String sessionId;

    private int priority = 0x0;

    private String host;

    private String path;

    private boolean followRedirects;

    private String userAgent;

    private String[] headers = new String[0];

    private boolean retryEnabled;



    public int getThreadCount() {
        return threadCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * Returns a copy, so callers that change the array cannot alter the stored headers.
     */
    public String[] getHeaders() {
        return headers.clone();
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
