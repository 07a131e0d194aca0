/*
 * Declares a single method that takes a description and returns a boolean.
 */
package com.galleza.soulmatch;

public interface Dumpable {
    public boolean dump(String desc);
}
