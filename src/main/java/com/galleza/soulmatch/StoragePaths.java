/*
 * Builds the app's directory layout once, when the class loads, and returns the paths through
 * getters. Each path is computed by a build method into a static final field, and build methods
 * read earlier fields through their getters, so the order of the field list decides whether paths
 * come out right. After all fields are set, the static block creates every directory. clearAllDirs
 * deletes eight media and log directories and then recreates the whole tree. Paths end in a
 * separator, so callers append a file name directly; the user directory is the exception.
 */
package com.galleza.soulmatch;

import android.os.Environment;

import com.quavatro.ingkee.mechanism.config.InkeConfig;

import java.io.File;

/**
 * 文件目录管理
 */
@Deprecated
public final class StoragePaths {
    /**
     * Static fields are initialised in declaration order, and each may depend only on fields above
     * it. Moving cacheDir above sessionRootPath, for example, would make getBaseDir return null
     * there and yield a path starting with the text null.
     */
    private static final String sessionRootPath = buildSessionRootPath();
    /**
     * Despite its name this holds the full cache root path, placed under the app's internal cache
     * directory rather than under the session root.
     */
    private static final String cacheRootName = buildCacheRootPath();
    private static final String cacheDir = buildCacheDir();
    private static final String imageDir = buildImageDir();
    private static final String gifDir = buildGifDir();
    private static final String accompDir = buildAccompDir();
    private static final String lyricDir = buildLyricDir();
    private static final String liveRecordDir = buildLiveRecordDir();
    private static final String drcDir = buildDrcDir();
    private static final String userDir = buildUserDir();
    private static final String apkDir = buildApkDir();
    private static final String audioDir = buildAudioDir();
    private static final String logDir = buildLogDir();
    private static final String splashDir = buildSplashDir();
    private static final String inkehofDir = buildInkehofDir();
    private static final String videoDataDir = buildVideoDataDir();
    private static final String phoneInfoDir = buildPhoneInfoDir();
    private static final String shortVideoDir = buildShortVideoDir();
    /**
     * Must stay above resourceDir, videoDir, videoFollowDir, musicDir, videoEditDir, effectsDir
     * and voiceDir, which are all built beneath it.
     */
    private static final String vrDir = buildVrDir();
    private static final String resourceDir = buildResourceDir();
    private static final String videoDir = buildVideoDir();
    private static final String videoFollowDir = buildVideoFollowDir();
    private static final String musicDir = buildMusicDir();
    private static final String videoEditDir = buildVideoEditDir();
    private static final String effectsDir = buildEffectsDir();
    private static final String giftResourceDir = buildGiftResourceDir();
    private static final String v2ResourceDownDir = buildV2ResourceDownDir();
    private static final String localVideoCutDir = buildLocalVideoCutDir();
    private static final String sdkLogDir = buildSdkLogDir();
    private static final String accompV2Dir = buildAccompV2Dir();
    private static final String skillDir = buildSkillDir();
    private static final String launchVideoDir = buildLaunchVideoDir();
    private static final String skinDir = buildSkinDir();
    private static final String voiceDir = buildVoiceDir();
    private static final String recorderLogDir = buildRecorderLogDir();

    static {
        // Runs after every field initialiser above, because static blocks and initialisers execute
        // in text order, so createAllDirs sees complete paths.
        createAllDirs();
    }

    private static String getRoot() {
        return GlobalContext.getPackageName();
    }

    /**
     * With package name p, this gives storage-root/ptest/ in the test environment and
     * storage-root/p/ otherwise, so test and production data live in sibling directories.
     */
    private static String buildSessionRootPath() {
        String root = InkeConfig.useTestEnv() ?
                getRoot() + "test" : getRoot();
        return getStorageRoot() + File.separator + root + File.separator;
    }

    public static String getBaseDir() {
        return sessionRootPath;
    }

    /**
     * Gives cache-dir/p.cache.test/ in the test environment and cache-dir/p.cache/ otherwise,
     * where p is the package name.
     */
    private static String buildCacheRootPath() {
        String root = InkeConfig.useTestEnv() ?
                getRoot() + ".cache.test" : getRoot() + ".cache";
        return getCacheRoot() + File.separator + root + File.separator;
    }

    private static String getCacheRootName() {
        return cacheRootName;
    }

    private static String buildCacheDir() {
        return getBaseDir() + "cache" + File.separator;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    private static String buildImageDir() {
        return getBaseDir() + ".newImage" + File.separator;
    }

    public static String getImageDir() {
        return imageDir;
    }

    private static String buildGifDir() {
        return getBaseDir() + ".gif" + File.separator;
    }

    public static String getGifDir() {
        return gifDir;
    }

    private static String buildAccompDir() {
        return getBaseDir() + "accomp" + File.separator;
    }

    public static String getAccompDir() {
        return accompDir;
    }

    private static String buildLyricDir() {
        return getBaseDir() + "lyric" + File.separator;
    }

    public static String getLyricDir() {
        return lyricDir;
    }

    private static String buildLiveRecordDir() {
        return getBaseDir() + "liverecord" + File.separator;
    }

    public static String getLiveRecordDir() {
        return liveRecordDir;
    }

    private static String buildDrcDir() {
        return getBaseDir() + "drc" + File.separator;
    }

    public static String getDrcDir() {
        return drcDir;
    }


    /**
     * Unlike every other builder, this omits the trailing separator, so callers must add one
     * before a file name.
     */
    private static String buildUserDir() {
        return getBaseDir() + "user";
    }

    public static String getUserDir() {
        return userDir;
    }

    private static String buildApkDir() {
        return getBaseDir() + "apk" + File.separator;
    }

    public static String getApkDir() {
        return apkDir;
    }

    private static String buildAudioDir() {
        return getBaseDir() + ".audio" + File.separator;
    }

    public static String getAudioDir() {
        return audioDir;
    }

    private static String buildLogDir() {
        return getBaseDir() + "log" + File.separator;
    }

    public static String getLogDir() {
        return logDir;
    }

    /**
     * Splash, inkehof and skill sit inside the image directory, so deleting the image directory
     * removes them too until createAllDirs runs again.
     */
    private static String buildSplashDir() {
        return getImageDir() + "splash" + File.separator;
    }

    public static String getSplashDir() {
        return splashDir;
    }

    private static String buildInkehofDir() {
        return getImageDir() + "inkehof" + File.separator;
    }

    public static String getInkehofDir() {
        return inkehofDir;
    }

    private static String buildVideoDataDir() {
        return getBaseDir() + "videodata" + File.separator;
    }

    public static String getVideoDataDir() {
        return videoDataDir;
    }

    private static String buildPhoneInfoDir() {
        return getBaseDir() + "phoneinfo" + File.separator;
    }

    public static String getPhoneInfoDir() {
        return phoneInfoDir;
    }

    private static String buildShortVideoDir() {
        return getBaseDir() + "shortVideo" + File.separator;
    }

    public static String getShortVideoDir() {
        return shortVideoDir;
    }

    private static String buildVoiceDir() {
        return getVrDir() + "voice" + File.separator;
    }

    private static String buildVrDir() {
        return getBaseDir() + "vr" + File.separator;
    }

    public static String getVrDir() {
        return vrDir;
    }

    private static String buildResourceDir() {
        return getVrDir() + "resource" + File.separator;
    }

    public static String getResourceDir() {
        return resourceDir;
    }

    private static String buildVideoDir() {
        return getVrDir() + "video" + File.separator;
    }

    private static String buildVideoFollowDir() {
        return getVrDir() + "video" + File.separator + "follow" + File.separator;
    }

    public static String getVideoDir() {
        return videoDir;
    }

    private static String buildMusicDir() {
        return getVrDir() + "music" + File.separator;
    }

    public static String getMusicDir() {
        return musicDir;
    }

    private static String buildVideoEditDir() {
        return getVrDir() + "videoedit" + File.separator;
    }

    public static String getVideoEditDir() {
        return videoEditDir;
    }

    private static String buildEffectsDir() {
        return getVrDir() + "effects" + File.separator;
    }

    public static String getEffectsDir() {
        return effectsDir;
    }

    /**
     * Lives under the internal cache root, not the session root, so getTotalSize does not count it
     * and clearAllDirs does not touch it.
     */
    private static String buildGiftResourceDir() {
        return getCacheRootName() + "giftResource" + File.separator;
    }

    public static String getGiftResourceDir() {
        return giftResourceDir;
    }

    private static String buildV2ResourceDownDir() {
        return getBaseDir() + "V2ResourceDown" + File.separator;
    }

    public static String getV2ResourceDownDir() {
        return v2ResourceDownDir;
    }

    private static String buildLocalVideoCutDir() {
        return getBaseDir() + "lovalvideocut" + File.separator;
    }

    public static String getLocalVideoCutDir() {
        return localVideoCutDir;
    }

    private static String buildSdkLogDir() {
        return getBaseDir() + "sdklog" + File.separator;
    }

    public static String getSdkLogDir() {
        return sdkLogDir;
    }

    private static String buildAccompV2Dir() {
        return getBaseDir() + "accomp_v2" + File.separator;
    }

    public static String getAccompV2Dir() {
        return accompV2Dir;
    }

    private static String buildSkillDir() {
        return getImageDir() + "skill" + File.separator;
    }

    public static String getSkillDir() {
        return skillDir;
    }

    private static String buildLaunchVideoDir() {
        return getBaseDir() + "launchVideo" + File.separator;
    }

    public static String getLaunchVideoDir() {
        return launchVideoDir;
    }

    private static String buildSkinDir() {
        return getBaseDir() + "skin" + File.separator;
    }

    public static String getSkinDir() {
        return skinDir;
    }

    /**
     * Sums LogFileUtils.getFileSize over the same eight directories that clearAllDirs deletes, so
     * it reports the space that clearing targets, in whatever unit that method returns.
     */
    public static Long getTotalSize() {
        Long size = 0L;
        size += LogFileUtils.getFileSize(new File(getImageDir()));

        size += LogFileUtils.getFileSize(new File(getLiveRecordDir()));

        size += LogFileUtils.getFileSize(new File(getApkDir()));

        size += LogFileUtils.getFileSize(new File(getAudioDir()));

        size += LogFileUtils.getFileSize(new File(getShortVideoDir()));

        size += LogFileUtils.getFileSize(new File(getMusicDir()));

        size += LogFileUtils.getFileSize(new File(getEffectsDir()));

        size += LogFileUtils.getFileSize(new File(getSdkLogDir()));

        return size;
    }

    /**
     * Deletes eight directories with their contents, then recreates the full tree. This brings
     * back every directory, including subdirectories such as splash and skill that are lost with
     * the image directory.
     */
    public static void clearAllDirs() {
        deleteDir(getImageDir());
        deleteDir(getLiveRecordDir());
        deleteDir(getApkDir());
        deleteDir(getAudioDir());
        deleteDir(getShortVideoDir());
        deleteDir(getMusicDir());
        deleteDir(getEffectsDir());
        deleteDir(getSdkLogDir());
        createAllDirs();
    }

    /**
     * Creates each directory that is missing and leaves existing ones alone, so it can run at
     * class load and again after clearing. Since parents are created along the way, the order of
     * these calls does not affect the result.
     */
    public static void createAllDirs() {
        ensureDir(getBaseDir());
        ensureDir(getCacheRootName());
        ensureDir(getCacheDir());
        ensureDir(getImageDir());
        ensureDir(getGifDir());
        ensureDir(getAccompDir());
        ensureDir(getLyricDir());
        ensureDir(getLiveRecordDir());
        ensureDir(getDrcDir());
        ensureDir(getUserDir());
        ensureDir(getApkDir());
        ensureDir(getAudioDir());
        ensureDir(getLogDir());
        ensureDir(getSplashDir());
        ensureDir(getInkehofDir());
        ensureDir(getVideoDataDir());
        ensureDir(getPhoneInfoDir());
        ensureDir(getShortVideoDir());
        ensureDir(getVrDir());
        ensureDir(getResourceDir());
        ensureDir(getVideoDir());
        ensureDir(getMusicDir());
        ensureDir(getVideoEditDir());
        ensureDir(getEffectsDir());
        ensureDir(getGiftResourceDir());
        ensureDir(getV2ResourceDownDir());
        ensureDir(getLocalVideoCutDir());
        ensureDir(getSdkLogDir());
        ensureDir(getAccompV2Dir());
        ensureDir(getSkillDir());
        ensureDir(getLaunchVideoDir());
        ensureDir(getSkinDir());

        ensureDir(getRecorderLogDir());
    }

    /**
     * Uses external storage when FileStore reports it available and falls back to the internal
     * files directory otherwise. The choice is made once, when sessionRootPath is built, so later
     * changes in storage state do not move the paths.
     */
    private static String getStorageRoot() {
        final String basePath = FileStore.isExternalStorageAvailable() ?
                Environment.getExternalStorageDirectory().getAbsolutePath() :
                GlobalContext.getAppContext().getFilesDir().getAbsolutePath();
        return basePath;
    }

    /**
     * Internal cache directory of the app context; buildCacheRootPath puts the cache root name
     * beneath it.
     */
    public static String getCacheRoot() {
        return GlobalContext.getAppContext().getCacheDir().getAbsolutePath();
    }

    /**
     * The same internal files directory that getStorageRoot falls back to when external storage is
     * unavailable.
     */
    public static String getFilesRoot() {
        return GlobalContext.getAppContext().getFilesDir().getAbsolutePath();
    }

    /**
     * mkdirs also creates missing parent directories, so a nested path such as the splash
     * directory can be ensured on its own.
     */
    public static void ensureDir(String dirPath) {
        File dir = new File(dirPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 递归删除目录和目录下的文件
     *
     * @param dir 要删除的目录
     */
    public static boolean deleteRecursive(File dir) {
        // Returns false for null or missing input, and a plain file is deleted directly. For a
        // directory, files are removed and subdirectories go through deleteDir, which recurses
        // back here; their results are ignored. The return value only tells whether the directory
        // itself could finally be deleted, and that fails if anything is left inside.
        if (dir == null) {
            return false;
        } else if (!dir.exists()) {
            return false;
        } else if (dir.isFile()) {
            return dir.delete();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete(); // 删除所有文件
                } else if (file.isDirectory()) {
                    deleteDir(file.getAbsolutePath());
                }
            }
        } else {
            return false;
        }
        return dir.delete();
    }

    /**
     * 删除文件夹
     *
     * @param filePath 文件夹路径
     * @return 成功:true,失败:false
     */
    public static boolean deleteDir(String filePath) {
        // Null, empty or whitespace-only paths return false before any File is made, and any
        // exception thrown while deleting is turned into false.
        if (filePath == null || filePath.trim().length() == 0) {
            return false;
        }

        try {
            File target = new File(filePath);
            return deleteRecursive(target);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The builder is defined last, but its field is declared before the static block, so
     * createAllDirs finds it set.
     */
    private static String buildRecorderLogDir() {
        return getBaseDir() + "recorder_log" + File.separator;
    }
    public static String getRecorderLogDir() {
        return recorderLogDir;
    }
}
