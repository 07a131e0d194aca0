/*
 * Holds a target, source and tag string; the three-argument constructor takes target first, and
 * the no-argument one leaves all three null.
 */
package com.galleza.soulmatch;

public class TargetInfo {
    private String source;
    private String tag;
    private String target;

    public TargetInfo() {
    }

    public TargetInfo(String target, String source, String tag) {
        this.source = source;
        this.tag = tag;
        this.target = target;
    }

    public String getTarget() {
        return this.target;
    }

    public String getSource() {
        return this.source;
    }

    public String getTag() {
        return this.tag;
    }
}
