package com.quavatro.meelivevideo.quality.tools.memory;

/**
 * The device's memory, in bytes: what is free, the total (-1 when unknown), and the level below
 * which the system counts memory as low.
 */
public class RamMemoryInfo {
    public long availMem;
    public long totalMem;
    public long lowMemThreshold;
    public boolean isLowMemory;
}
