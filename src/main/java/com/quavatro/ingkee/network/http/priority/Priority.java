package com.quavatro.ingkee.network.http.priority;

/**
 * How urgent a request is. HttpSender runs IMMEDIATE requests ahead of the queued ones.
 */
public enum Priority {
    LOW,
    NORMAL,
    IMMEDIATE
}
