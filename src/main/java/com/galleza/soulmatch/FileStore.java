/*
 * Provides named storage directories under a root chosen by a pluggable Provider<File>. Four
 * providers are offered: internal files, internal cache, and two external ones that fall back to
 * their internal counterparts when external storage is not mounted or the write permission is
 * missing. A Builder collects the name, the provider, the enabled flag and day-based timeout
 * rules. build() hands these to the private constructor, which wraps the rules in a
 * FileStoreRule.Dispatcher. getBaseDir resolves the directory once and caches it, and getFile
 * looks up names in it, moving a file over from a fallback directory if one is set.
 */
package com.galleza.soulmatch;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.quavatro.ingkee.mechanism.config.InkeConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FileStore {
    private final String name;
    private final File fallbackDir;
    private final boolean enabled;
    private final FileStoreRule rule;
    final Provider<File> baseDirProvider;
    /**
     * Resolved lazily by getBaseDir and then reused, so the provider is consulted only once per
     * store.
     */
    private volatile File baseDir;

    private FileStore(Builder builder) {
        baseDirProvider = builder.dirProvider;
        name = builder.name;
        enabled = Builder.isEnabled(builder);
        // All rules added on the builder are combined into one dispatcher.
        rule = new FileStoreRule.Dispatcher(builder.rules);
        fallbackDir = builder.fallbackDir;
    }

    public File getBaseDir() {
        synchronized (this) {
            // The provider's directory goes through DirectoryUtils.ensureDirExists first, then the
            // name subdirectory inside it. For example, name "logs" with filesDirectoryProvider
            // gives filesDir/Inke/logs, or filesDir/Inke.Test/logs in the test environment.
            if (baseDir == null) {
                baseDir = DirectoryUtils.ensureDirExists(
                    new File(DirectoryUtils.ensureDirExists(baseDirProvider.get()), name));
            }
            return baseDir;
        }
    }

    public File getFile(String fileName) {
        // Calling getBaseDir here means the first getFile also resolves and prepares the base
        // directory.
        final File file = new File(getBaseDir(), fileName);
        // 首先尝试传统放法
        if (file.exists()) {
            return file;
        }
        // 再查找兼容的
        if (fallbackDir != null) {
            final File fallbackFile = new File(fallbackDir, fileName);
            // A file found only in the fallback directory is moved into the base directory by
            // renameTo. If the move fails, a warning is logged and the old location is returned so
            // the existing data can still be reached. On success, control falls through and the
            // new location is returned.
            if (fallbackFile.exists() && !file.exists() && !fallbackFile.renameTo(file)) {
                AppLog.warn("rename失败, from:" + fallbackFile + ", to: " + file);
                return fallbackFile;
            }
        }
        return file;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The test environment gets its own root directory name, so its files stay apart from those of
     * normal builds.
     */
    private static String getFileName() {
        // 测试版本独立目录
        return !InkeConfig.useTestEnv() ? "Inke" : "Inke.Test";
    }

    public static final Provider<File> filesDirectoryProvider = new Provider<File>() {
        @Override
        public File get() {
            return resolveFile();
        }

        public File resolveFile() {
            return new File(GlobalContext.getAppContext().getFilesDir(), getFileName());
        }
    };

    public static boolean isExternalStorageAvailable() {
        // Both a mounted state and a granted WRITE_EXTERNAL_STORAGE permission are required. If
        // either is missing, the external providers return their internal fallbacks instead.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            && ContextCompat.checkSelfPermission(GlobalContext.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static final Provider<File> externalDirectoryProvider = new Provider<File>() {
        @Override
        public File get() {
            return resolveFile();
        }

        public File resolveFile() {
            if (isExternalStorageAvailable()) {
                return new File(Environment.getExternalStorageDirectory(), getFileName());
            } else {
                // fallback
                return FileStore.filesDirectoryProvider.get();
            }
        }
    };

    public static final Provider<File> cacheDirectoryProvider = new Provider<File>() {
        @Override
        public File get() {
            return resolveFile();
        }

        public File resolveFile() {
            return new File(GlobalContext.getAppContext().getCacheDir(), getFileName());
        }
    };

    public static final Provider<File> externalCacheDirectoryProvider = new Provider<File>() {
        @Override
        public File get() {
            return resolveFile();
        }

        public File resolveFile() {
            if (isExternalStorageAvailable()) {
                Context context = GlobalContext.getAppContext();
                return new File(context.getExternalCacheDir(), getFileName());
            } else {
                // fallback
                return FileStore.cacheDirectoryProvider.get();
            }
        }
    };

    public static class Builder {
        private final String name;
        /**
         * Stays on app-internal files storage unless setDirProvider is called.
         */
        private volatile Provider<File> dirProvider = filesDirectoryProvider;
        private File fallbackDir;
        private boolean enabled = true;
        private final List<FileStoreRule> rules = new ArrayList<>();

        public Builder(String name) {
            this.name = name;
        }

        public Builder setDirProvider(Provider<File> dirProvider) {
            this.dirProvider = dirProvider;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        /**
         * The time is taken in days, and each call adds another rule.
         */
        public Builder addTimeout(int time) {
            rules.add(new TimeoutValue(time, TimeUnit.DAYS));
            return this;
        }

        public FileStore build() {
            return new FileStore(this);
        }
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }
}
