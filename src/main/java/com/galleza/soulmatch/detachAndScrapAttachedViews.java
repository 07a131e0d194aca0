package com.galleza.soulmatch;

/**
 * Mutable flag holder. enabled starts false.
 */
public class detachAndScrapAttachedViews {
    public boolean enabled;
}
