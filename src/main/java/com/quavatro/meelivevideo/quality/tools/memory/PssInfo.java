package com.quavatro.meelivevideo.quality.tools.memory;

/**
 * This process's proportional set size, in KB: in total and split into the Dalvik heap, the
 * native heap and everything else.
 */
public class PssInfo {
    public int totalPss;
    public int dalvikPss;
    public int nativePss;
    public int otherPss;
}
