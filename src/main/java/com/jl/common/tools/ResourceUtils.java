package com.jl.common.tools;

import android.content.Context;

/**
 * Looks up the app's resources by name, for code that has no R class of the app (the jl dialogs
 * and the screenshot view). An unknown name gives id 0.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getLayoutIdByName(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewIdByName(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringIdByName(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorIdByName(Context context, String name) {
        return getId(context, name, "color");
    }

    /**
     * The text of the string resource with this name; an unknown name throws
     * Resources.NotFoundException.
     */
    public static String getStringByName(Context context, String name) {
        return context.getString(getStringIdByName(context, name));
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
