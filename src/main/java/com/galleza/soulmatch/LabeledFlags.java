/*
 * Pairs an integer flags value, set at construction, with a label that starts null.
 */
package com.galleza.soulmatch;

public class LabeledFlags {
    public String label;
    public int flags;

    public LabeledFlags(int i) {
        flags = i;
    }
}
