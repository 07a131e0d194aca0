/*
 * Static facade over the UpdateConfig singleton for the app-update flow. Getters expose the
 * listeners, flags and parameters stored there. Verification, installation and error reporting
 * delegate to helper objects held in the config, and a default helper is created lazily when none
 * is set. installApk runs the installer and, on success, its completion hook; on failure it
 * reports code 5000 through the same error path as the report methods.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.galleza.common.appupdate.entity.DownloadEntity;
import com.galleza.common.appupdate.entity.UpdateError;

import java.io.File;
import java.util.Map;

public final class AppUpdater {

    private static boolean installing = false;

    public static boolean isInstalling() {
        return installing;
    }

    public static Map<String, Object> getExtraParams() {
        return UpdateConfig.getInstance().extraParams;
    }

    public static InstallListener getInstallListener() {
        return UpdateConfig.getInstance().installListener;
    }

    public static AppCompatRatingBar getDownloadListener() {
        return UpdateConfig.getInstance().downloadListener;
    }

    public static StatusListener getStatusListener() {
        return UpdateConfig.getInstance().statusListener;
    }

    public static AppCompatSpinner getErrorListener() {
        return UpdateConfig.getInstance().errorListener;
    }


    public static boolean isDownloaded() {
        return UpdateConfig.getInstance().downloaded;
    }

    public static boolean isPaused() {
        return UpdateConfig.getInstance().paused;
    }

    public static boolean isChecking() {
        return UpdateConfig.getInstance().checking;
    }

    public static String getApkPath() {
        return UpdateConfig.getInstance().apkPath;
    }

    /**
     * A default FileVerifier is created only on first use, so one set on the config beforehand
     * takes precedence.
     */
    public static boolean verifyFile(String path, File file) {
        if (UpdateConfig.getInstance().fileVerifier == null) {
            UpdateConfig.getInstance().fileVerifier = new FileVerifier();
        }
        return UpdateConfig.getInstance().fileVerifier.verify(path, file);
    }

    /**
     * Logs before the attempt, so the file path and download info are recorded even when
     * installation fails.
     */
    public static void installApk(Context context, File file, DownloadEntity entity) {
        UpdateLog.log("开始安装apk文件, 文件路径:" + file.getAbsolutePath() + ", 下载信息:" + entity);
        // On true, onInstalled is called on the same installer instance. On false, an UpdateError
        // with code 5000 and no message is reported.
        boolean installed = tryInstallSilently(context, file, entity);
        if (installed) {
            launchInstaller();
        } else {
            reportErrorCode(5000);
        }
    }

    private static boolean tryInstallSilently(Context context, File file, DownloadEntity entity) {
        if (UpdateConfig.getInstance().apkInstaller == null) {
            UpdateConfig.getInstance().apkInstaller = new ApkInstaller();
        }
        return UpdateConfig.getInstance().apkInstaller.install(context, file, entity);
    }

    private static void launchInstaller() {
        if (UpdateConfig.getInstance().apkInstaller == null) {
            UpdateConfig.getInstance().apkInstaller = new ApkInstaller();
        }
        UpdateConfig.getInstance().apkInstaller.onInstalled();
    }

    /**
     * Both overloads build an UpdateError and route it to reportError.
     */
    public static void reportErrorCode(int code) {
        reportError(new UpdateError(code));
    }

    public static void reportErrorWithMessage(int code, String message) {
        reportError(new UpdateError(code, message));
    }

    /**
     * Every error report converges here. A default UpdateErrorHandler is created on first use
     * unless one is already configured.
     */
    public static void reportError(UpdateError e) {
        if (UpdateConfig.getInstance().errorHandler == null) {
            UpdateConfig.getInstance().errorHandler = new UpdateErrorHandler();
        }
        UpdateConfig.getInstance().errorHandler.handleError(e);
    }
}
