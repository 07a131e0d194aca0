package com.galleza.soulmatch;

/**
 * Makes the long connection of one user, with the listeners the session was built with.
 */
public interface ConnectionFactory {
    Connection create(UInt64 uid);
}
