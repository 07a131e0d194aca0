package com.quavatro.ingkee.base.utils.android;

import android.app.ActivityManager;
import android.content.Context;
import java.util.List;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The name of the process this code runs in: the package name for the main process, the package
 * name and the manifest's ":suffix" for the others.
 */
public final class Processes {
    private static volatile String processName;

    private Processes() {
    }

    /**
     * null when the name cannot be read.
     */
    public static String getProcessName() {
        String name = processName;
        if (name == null) {
            name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : readCmdline();
            processName = name;
        }
        return name;
    }

    /** Whether a process of that name runs in the foreground or is visible. */
    public static boolean isProcessShowing(Context context, String name) {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(name)) {
                    return process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                }
            }
        }
        return false;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
