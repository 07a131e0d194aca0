package com.quavatro.ingkee.log.upload.util;

import android.content.Context;

import java.io.File;

/**
 * The folder where the log upload keeps its work files (the zip that goes up), apart from the log
 * folders it zips.
 */
public final class LogDirProvider {
    private LogDirProvider() {
    }

    public static String getDirPath(Context context) {
        File dir = new File(context.getCacheDir(), "log_upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
