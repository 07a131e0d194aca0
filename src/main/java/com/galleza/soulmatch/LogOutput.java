/*
 * Receives one log record made of a priority, tag, message and throwable.
 */
package com.galleza.soulmatch;

public interface LogOutput {
    void log(int priority,
             String tag,
             String msg,
             Throwable tr);
}
