/*
 * Describes one pager page as a Fragment class name plus an argument Bundle, with title and weight
 * kept by PagerItem. The create factories store only the class name, and the short form defaults
 * weight to 1.0. instantiate writes the page position into the stored Bundle, then builds a new
 * Fragment by name on every call.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class FragmentPageItem extends PagerItem {
    private final String className;
    private final Bundle args;

    protected FragmentPageItem(final CharSequence title, final float weight, final String className,
                               final Bundle args) {
        super(title, weight);
        this.className = className;
        this.args = args;
    }

    public static FragmentPageItem create(final CharSequence title,
                                          final Class<? extends Fragment> clazz, final Bundle args) {
        return create(title, 1.0f, clazz, args);
    }

    public static FragmentPageItem create(final CharSequence title, final float weight,
                                          final Class<? extends Fragment> clazz, final Bundle args) {
        return new FragmentPageItem(title, weight, clazz.getName(), args);
    }

    /**
     * The same args Bundle object is written on each call, so it must be non-null, and its
     * position key holds the value from the latest call.
     */
    public Fragment instantiate(final Context context, final int position) {
        FragmentPageItem.putPosition(args, position);
        return Fragment.instantiate(context, className, args);
    }

    static void putPosition(final Bundle bundle, final int position) {
        bundle.putInt("FragmentPagerItem:Position", position);
    }
}
