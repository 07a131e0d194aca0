package com.quavatro.meelivevideo;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What the device's processor offers, read once from /proc/cpuinfo: whether it has NEON (the
 * engine's native libraries need it) and a one-line description for the engine's reports.
 */
public class CpuInfo {

    private static CpuInfo sInstance;

    private final Map<String, String> fields = new LinkedHashMap<>();

    public static synchronized CpuInfo getInstance() {
        if (sInstance == null) {
            sInstance = new CpuInfo();
        }
        return sInstance;
    }

    private CpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon <= 0) continue;
                String key = line.substring(0, colon).trim();
                // The first processor's entry is kept for each key.
                if (!fields.containsKey(key)) {
                    fields.put(key, line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            // Without /proc/cpuinfo only the ABI list below can tell.
        }
    }

    /**
     * ARM64 always has NEON (listed as "asimd"); 32-bit ARM lists "neon" among its features.
     */
    public boolean isSupportNEON() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("arm64-v8a".equals(abi)) {
                return true;
            }
        }
        String features = fields.get("Features");
        if (features == null) {
            return false;
        }
        String lower = features.toLowerCase(Locale.US);
        return lower.contains("neon") || lower.contains("asimd");
    }

    /**
     * The hardware name and processor model, e.g. "Qualcomm Technologies, Inc SDM845|AArch64
     * Processor rev 13 (aarch64)".
     */
    public String getInfomation() {
        String hardware = fields.get("Hardware");
        String processor = fields.get("Processor");
        if (processor == null) {
            processor = fields.get("model name");
        }
        return (hardware == null ? Build.HARDWARE : hardware) + "|" + (processor == null ? "" : processor);
    }
}
