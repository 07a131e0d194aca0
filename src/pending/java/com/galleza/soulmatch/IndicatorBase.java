/*
 * Declares an indicator whose items can be selected, deselected and reset, together with a factory
 * that picks one of two implementations by platform level and style type. create returns
 * IndicatorBaseApi18 on API 18 or later when the style is null or of its kind, and
 * IndicatorBaseLegacy otherwise.
 */
package com.galleza.soulmatch;

import android.os.Build;

public abstract class IndicatorBase {
    public interface IndicatorItem {

        void select();

        void deselect();

        void reset();
    }

    public static final Object LOCK = new Object();

    public static IndicatorBase create(int mode, TitleStyle style, boolean enable, int alpha, boolean clipLine) {
        // On the legacy path the style must be null or a legacy Style, since it is cast there.
        if (isApiSupported() && (style == null || style instanceof IndicatorBaseApi18.Style)) {
            return new IndicatorBaseApi18(mode, (IndicatorBaseApi18.Style) style, enable, alpha, clipLine);
        } else {
            return new IndicatorBaseLegacy(mode, (IndicatorBaseLegacy.Style) style, enable, alpha, clipLine);
        }
    }

    public static boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public abstract int getMode();

    public abstract IndicatorItem createItem(int index, int zIndex);

    public abstract IndicatorItem createItem(Object object);

    public abstract TitleStyle getStyle();

    public abstract IndicatorParams getParams();

    public abstract void invalidate();

    public abstract static class TitleStyle { }

    public abstract static class IndicatorParams { }
}
