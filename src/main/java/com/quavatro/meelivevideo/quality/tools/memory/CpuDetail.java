package com.quavatro.meelivevideo.quality.tools.memory;

import android.os.Process;
import android.os.SystemClock;

/**
 * cpu detail
 */
public class CpuDetail {

    private static long lastCpuTime = -1;
    private static long lastWallTime = -1;

    /**
     * This app's share of all cores since the previous call, in percent with two decimals, for
     * example "12.50". The first call only takes the starting point and returns "".
     */
    public static synchronized String getCPURate() {
        long cpuTime = Process.getElapsedCpuTime();
        long wallTime = SystemClock.elapsedRealtime();
        String rate = "";
        if (lastWallTime >= 0 && wallTime > lastWallTime) {
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            double percent = 100.0 * (cpuTime - lastCpuTime) / ((wallTime - lastWallTime) * (double) cores);
            rate = String.format(java.util.Locale.US, "%.2f", percent);
        }
        lastCpuTime = cpuTime;
        lastWallTime = wallTime;
        return rate;
    }
}
