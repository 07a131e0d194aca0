/*
 * Screen size helpers built on DisplayMetrics. getRealScreenHeight adds the navigation bar height
 * to the reported height only on Xiaomi devices whose force_fsg_nav_bar global setting is
 * non-zero; every other device gets heightPixels as is.
 */
package com.galleza.soulmatch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

public class ScreenUtils {
    /**
     * Read once from system resources at class load, so dpToPx ignores any per-context density.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * The widest a dialog may be: the shorter side of the display, so a landscape screen of
     * 1440x1080 gives 1080.
     */
    public static int getMaxWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getRealScreenHeight(Context context) {
        int realHeight = getDisplayMetrics(context).heightPixels;
        if (isXiaomi()) {
            if (isForceFsgNavBar(context)) {
                return realHeight + getNavigationBarHeight(context);
            }
        }
        return realHeight;
    }

    /**
     * The top of the window's visible area, below the status bar.
     */
    public static int getVisibleTop(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static boolean isXiaomi() {
        // Locale.ROOT keeps the lowercase comparison independent of the device language.
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT).equals("xiaomi");
    }

    private static int getNavigationBarHeight(Context context) {

        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        // getIdentifier returns 0 when the framework dimension is not found, and the method then
        // returns -1.
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return -1;
    }

    public static boolean isForceFsgNavBar(Context context) {
        // An absent setting reads as the default 0, meaning off; any non-zero value counts as set.
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

}
