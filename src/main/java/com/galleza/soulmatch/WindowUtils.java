/*
 * Reads an Activity's window flags and content view to report fullscreen, translucent-status and
 * fitsSystemWindows settings. Each check returns false on API levels where it is unavailable.
 */
package com.galleza.soulmatch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * 判断一个Activity视窗是否设置了全屏标志.
     */
    public static boolean isFullscreen(Activity activity) {
        if ((activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断一个Activity视窗是否设置了透明状态栏标志 (API 19 及以上).
     */
    @TargetApi(19)
    public static boolean isTranslucentStatus(Activity activity) {
        // Runtime guard: FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices report
        // false.
        if (Build.VERSION.SDK_INT >= 19) {
            if ((activity.getWindow().getAttributes().flags &
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断内容视图的第一个子View是否设置了 fitsSystemWindows (API 16 及以上).
     */
    @TargetApi(16)
    static boolean isContentFitsSystemWindows(Activity activity) {
        if (Build.VERSION.SDK_INT >= 16) {
            // Checks only the first child of the android.R.id.content container. A content view
            // must already be set, because getChildAt(0) is dereferenced directly.
            return ((ViewGroup) activity.findViewById(android.R.id.content))
                    .getChildAt(0).getFitsSystemWindows();
        }
        return false;
    }
}
