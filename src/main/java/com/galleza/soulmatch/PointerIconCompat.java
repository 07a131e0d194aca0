package com.galleza.soulmatch;

import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;

import androidx.annotation.RestrictTo;

public final class PointerIconCompat {

    /**
     * Holds an android PointerIcon on API 24 and above, otherwise null; callers of getPointerIcon
     * must handle null.
     */
    private Object pointerIcon;

    private PointerIconCompat(Object pointerIcon) {
        this.pointerIcon = pointerIcon;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Object getPointerIcon() {
        return pointerIcon;
    }

    /**
     * Loads a PointerIcon of a standard style.
     *
     * @param context Context
     * @param style   The style of icon to load.
     * @return A wrapper holding the system icon of the style; below API 24 it holds no icon.
     */
    public static PointerIconCompat getSystemIcon(Context context, int style) {
        // PointerIcon exists only from API 24, so older devices get a wrapper with no icon instead
        // of a failed call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new PointerIconCompat(PointerIcon.getSystemIcon(context, style));
        } else {
            return new PointerIconCompat(null);
        }
    }
}
