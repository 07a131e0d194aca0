package com.galleza.soulmatch;

/**
 * Receives LocationHelper's log lines.
 */
public interface LocationLogger {
    void onResult(String message);
}
