/*
 * Mutable holder of three strings that start empty instead of null.
 */
package com.galleza.soulmatch;

public class KeyLabelValue {
    public String key = "";
    public String label = "";
    public String value = "";
}
