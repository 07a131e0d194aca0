/*
 * Static helpers that read window, screen and system bar measurements. Screen width and height
 * come from the default display's metrics. getRealScreenHeight calls Display.getRealMetrics
 * through reflection to include the system decorations. The status bar height is looked up once
 * and then kept in static fields under a class lock. The navigation bar height is reported only
 * when the framework flag says a navigation bar is shown.
 */
package com.galleza.soulmatch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Simple helper class to do calculations with screens and windows
 */
public class ScreenWindowUtils {

    /**
     * Not instantiable
     */
    private ScreenWindowUtils() {
        // Empty
    }

    /**
     * Returns the top of the visible window region
     *
     * @return top of the visible window region
     */
    public static int getVisibleTop(Activity activity) {
        Rect rect = new Rect();
        // The visible display frame is the window area not covered by system windows, so its top
        // marks where the status bar ends.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return rect.top;
    }

    /**
     * Returns width of the screen
     *
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics can report less than the physical display; getRealScreenHeight(Context) reads the
        // real height.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Returns height of the screen
     *
     * @return screen height
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    private static boolean statusBarCached = false;
    /**
     * Starts at 50, which is returned until a lookup succeeds.
     */
    private static int cachedStatusBarHeight = 50;

    public static int getStatusBarHeight(Context context) {
        synchronized (ScreenWindowUtils.class) {
            // The flag is set only after the dimension resource is found, so a failed lookup is
            // retried on the next call instead of caching 50.
            if (!statusBarCached) {
                int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0) {
                    cachedStatusBarHeight = context.getResources().getDimensionPixelSize(resId);
                    statusBarCached = true;
                }
            }
            return cachedStatusBarHeight;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int translucentFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Tests the translucent status bit within the window's flag bitmask.
            boolean translucent = (params.flags & translucentFlag) != 0;
            return translucent;
        }
        return false;
    }

    /**
     * 检测当前手机是否存在虚拟键
     */
    public static boolean hasNavigationBar() {

        int id = GlobalContext.getApplication().getResources().getIdentifier("config_showNavigationBar", "bool", "android");

        // When the framework bool resource is missing, the device is treated as having no
        // navigation bar.
        if(id > 0) {
            boolean hasNavigationBar = GlobalContext.getApplication().getResources().getBoolean(id);
            return hasNavigationBar;
        }

        return false;
    }

    /**
     * 获取虚拟键高度  没有返回0
     *
     * @return height
     */
    public static int getNavigationBarHeight() {

        // Without a navigation bar the result is 0, even if the height dimension exists.
        if(!hasNavigationBar()) {
            return 0;
        }

        int height = 0;
        Resources res = GlobalContext.getApplication().getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");

        if(id > 0) {
            height = res.getDimensionPixelSize(id);
        }

        return height;
    }

    public static int getCenterOffset(Context context) {
        int width = getScreenWidth(context);
        // For example, a screen width of 1080 gives 1080 / 2 - 10 = 530.
        return width / 2 - 10;
    }

    /**
     * Returns the real display height including system decorations, or 0 on failure.
     */
    public static int getRealScreenHeight(Context context) {

        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        @SuppressWarnings("rawtypes")
        Class c;
        try {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            // A failure while looking up or invoking getRealMetrics is printed, and dpi stays 0,
            // which is then returned.
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }
}
