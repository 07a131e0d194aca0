/*
 * Stand-in for JPush (Jiguang push SDK) cn.jpush.android.api.JPushInterface; the SDK is served by
 * no registry. Only the calls the app makes. No push server is reached: no registration id is
 * ever assigned, so getRegistrationID answers "" as the SDK does before registering.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
