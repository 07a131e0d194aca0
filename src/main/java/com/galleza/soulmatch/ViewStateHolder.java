/*
 * Fluent contract for a view's state: every setter and both onChange overloads return the holder
 * so calls chain, and getLayout exposes its ViewGroup.
 */
package com.galleza.soulmatch;

import android.view.ViewGroup;

public interface ViewStateHolder {
    ViewGroup getLayout();

    ViewStateHolder onChange(int next);

    ViewStateHolder onChange(boolean next);

    ViewStateHolder setSelected(boolean isSelected);

    ViewStateHolder setTag(int tag);

    ViewStateHolder setVisible(boolean visible);

    ViewStateHolder setEnabled(boolean enabled);

    boolean isEnabled();

    ViewStateHolder setClickable(boolean clickable);
}
