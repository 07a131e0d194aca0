package com.galleza.soulmatch;

import java.io.File;
import java.io.IOException;

/**
 * Small file operations.
 */
public final class FileOps {

    private FileOps() {
    }

    /**
     * Creates an empty file if there is none, else sets its modification time to now, like the
     * Unix touch command.
     */
    public static void touch(File file) throws IOException {
        if (!file.createNewFile() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Unable to update modification time of " + file);
        }
    }
}
