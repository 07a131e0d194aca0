/*
 * Resolves app resources by name at run time through a context and package name held in static
 * fields. init must run before any lookup, since every lookup dereferences the stored context.
 * Each getXxxId turns a name into the id of one resource type, and the string and drawable getters
 * resolve through those ids.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ResourceLoader {
    private static Context context = null;
    private static String packageName = null;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context) {
        ResourceLoader.context = context;
        // Lookups search the package of this context, so the stored name must match where the
        // resources live.
        ResourceLoader.packageName = context.getPackageName();
    }

    public static int getLayoutId(String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, so an unknown
        // layout name gives 0 rather than an error.
        return ResourceLoader.context.getResources().getIdentifier(name, "layout", ResourceLoader.packageName);
    }

    public static int getIdId(String name) {
        return ResourceLoader.context.getResources().getIdentifier(name, "id", ResourceLoader.packageName);
    }

    public static int getDrawableId(String name) {
        return ResourceLoader.context.getResources().getIdentifier(name, "drawable", ResourceLoader.packageName);
    }

    public static int getStringId(String name) {
        return ResourceLoader.context.getResources().getIdentifier(name, "string", ResourceLoader.packageName);
    }

    public static String getString4(String name) {
        String value = ResourceLoader.context.getResources().getString(getStringId(name));
        return value != null ? value : "";
    }

    public static String getFormattedString(String name, Object... objects) {
        // objects fill the format arguments of the named string resource.
        String value = ResourceLoader.context.getResources().getString(getStringId(name), objects);
        return value != null ? value : "";
    }

    public static Drawable getDrawable2(String name) {
        return ResourceLoader.context.getResources().getDrawable(getDrawableId(name));
    }
}
