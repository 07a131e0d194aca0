/*
 * Holds a single mutable boolean that callers read and set directly.
 */
package com.galleza.soulmatch;

public class BooleanFlag {
    public boolean enabled;
}
