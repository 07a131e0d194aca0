/*
 * Switches status bar icons between dark and light and sets the status bar color, using vendor or
 * platform hooks found by reflection. The static block looks each hook up once: two
 * Activity.setStatusBarDarkIcon overloads, the LayoutParams statusBarColor field and the
 * light-status-bar View flag. A hook that is missing stays null or 0. setDarkIconLevel tries the
 * hooks in turn, falling back to a luminance test and to the Meizu or system UI flags. Reflection
 * failures are printed and swallowed rather than thrown.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class StatusBarUtils {

    private static Method intDarkIconMethod;
    private static Method boolDarkIconMethod;
    private static Field statusBarColorField;
    /**
     * Stays 0 when the constant is absent; OR-ing or clearing 0 then leaves the visibility bits
     * unchanged.
     */
    private static int lightStatusBarFlag;

    static {
        // Each lookup has its own try block, so one missing hook does not stop the others from
        // being found.
        try {
            intDarkIconMethod = Activity.class.getMethod("setStatusBarDarkIcon", int.class);
        } catch (NoSuchMethodException ignore) {
        }

        try {
            boolDarkIconMethod = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (NoSuchMethodException ignore) {
        }

        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {
        }

        try {
            lightStatusBarFlag = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException ignore) {
        }

    }

    /**
     * True when the 0–255 luminance is below the threshold; for 0x202020 the luminance is 32, so
     * with threshold 50 it counts as dark.
     */
    static boolean isDarkColor(int color, int threshold) {
        return luminance(color) < threshold;
    }

    public static void setDarkIconLevel(Activity activity, int backgroundColor) {
        // The int overload takes the raw color and wins over every other path.
        if (intDarkIconMethod != null) {
            try {
                intDarkIconMethod.invoke(activity, backgroundColor);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } else {
            // Dark means luminance under 50 on the 0–255 scale.
            boolean isDark = isDarkColor(backgroundColor, 50);
            if (statusBarColorField != null) {
                // Runs before setWindowIconFlag, so any 0 color the compat path writes is then
                // overwritten with backgroundColor; the compat fallback here runs only when the
                // color is dark.
                StatusBarUtils.setDarkIconInternal(activity, isDark, isDark);
                StatusBarUtils.setWindowIconFlag(activity.getWindow(), backgroundColor);
            } else {
                // Without the color field, the compat fallback is always allowed.
                StatusBarUtils.setDarkIcon(activity, isDark);
            }
        }
    }

    /**
     * Writes the color, then on API 23 and later always sets the light-status-bar flag whatever
     * the color; any exception is printed.
     */
    public static void setWindowIconFlag(Window window, int color) {
        try {
            setWindowStatusBarColor(window, color);
            if (Build.VERSION.SDK_INT > 22) {
                setSystemUiLightFlag(window.getDecorView(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setDarkIcon(Activity activity, boolean enabled) {
        setDarkIconInternal(activity, enabled, true);
    }

    /**
     * Reads the int constant named by key from the params' runtime class, then ORs it into
     * meizuFlags or clears it from them. It writes back only on change and returns true only then;
     * no change or any error gives false. For example, a bit of 0x200 with flags 0 yields 0x200,
     * which is written, and the method returns true.
     */
    private static boolean setMeizuFlag(WindowManager.LayoutParams params, String key, boolean bit) {
        try {
            Field lpField = params.getClass().getDeclaredField(key);
            lpField.setAccessible(true);
            int bitValue = lpField.getInt(params);
            Field f = params.getClass().getDeclaredField("meizuFlags");
            f.setAccessible(true);
            int value = f.getInt(params);
            int newValue = bit ? bitValue | value : value & (~bitValue);
            if (value != newValue) {
                f.setInt(params, newValue);
                return true;
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Calls setSystemUiVisibility only when setting or clearing the bit actually changes the
     * value.
     */
    private static void setSystemUiLightFlag(View decorView, boolean bit) {
        int value = decorView.getSystemUiVisibility();
        int newValue = bit ? value | lightStatusBarFlag : value & (~lightStatusBarFlag);
        if (value != newValue) {
            decorView.setSystemUiVisibility(newValue);
        }
    }

    /**
     * Does nothing when the field was not found. setAttributes is called after a changed write so
     * that the window applies it.
     */
    private static void setWindowStatusBarColor(Window window, int newValue) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (statusBarColorField != null) {
            try {
                int value = statusBarColorField.getInt(winParams);
                if (value != newValue) {
                    statusBarColorField.set(winParams, newValue);
                    window.setAttributes(winParams);
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below API 23 it toggles the Meizu dark-icon flag; from 23 on it toggles the light-status-bar
     * flag and writes 0 to the status bar color.
     */
    public static void setDarkIconCompat(Window window, boolean enabled) {
        if (Build.VERSION.SDK_INT < 23) {
            StatusBarUtils.setMeizuFlag(window.getAttributes(), "MEIZU_FLAG_DARK_STATUS_BAR_ICON", enabled);
        } else {
            setSystemUiLightFlag(window.getDecorView(), enabled);
            setWindowStatusBarColor(window, 0);
        }
    }

    /**
     * The boolean overload wins; otherwise the platform fallback runs only when compat is true,
     * and nothing happens when it is false.
     */
    private static void setDarkIconInternal(Activity activity, boolean enabled, boolean compat) {

        if (boolDarkIconMethod != null) {
            try {
                boolDarkIconMethod.invoke(activity, enabled);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } else if (compat) setDarkIconCompat(activity.getWindow(), enabled);
    }

    @SuppressLint("PrivateApi")
    static void setMiuiFlag(Window window, String key, boolean enable) {
        if (null != window) {
            Class clazz = window.getClass();

            try {
                Class layoutParam = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParam.getField(key);
                int tranceFlag = field.getInt(layoutParam);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                if (enable) {
                    extraFlagField.invoke(window, tranceFlag, tranceFlag);
                } else {
                    extraFlagField.invoke(window, 0, tranceFlag);
                }

            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Weights sum to 128 and the shift divides by 128, keeping the result in 0–255 with alpha
     * ignored; white gives 255 * 128 >> 7 = 255.
     */
    static int luminance(int color) {
        int r = (color & 0xFF0000) >> 16;
        int g = (color & 0xFF00) >> 8;
        int b = (color & 0xFF);
        return (r * 38 + g * 75 + b * 15) >> 7;
    }
}
