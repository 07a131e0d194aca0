package com.galleza.soulmatch;

import androidx.annotation.StringRes;

/**
 * The app's strings by resource id, for code that has no Context at hand.
 */
public final class ResUtils {
    private ResUtils() {
    }

    public static String getString(@StringRes int resId) {
        return GlobalContext.getAppContext().getString(resId);
    }
}
