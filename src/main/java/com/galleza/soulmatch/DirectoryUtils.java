package com.galleza.soulmatch;

import java.io.File;

public final class DirectoryUtils {

    private DirectoryUtils() {
    }

    /**
     * Makes dir and its missing parents; dir is returned either way.
     */
    public static File ensureDirExists(File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            AppLog.warn("ensureDirExists: mkdirs failed, dir = " + dir);
        }
        return dir;
    }
}
