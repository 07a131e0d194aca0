package com.galleza.soulmatch;

import android.view.View;

/**
 * View callbacks extended with hooks to show or hide an icon on a given view.
 */
public interface IconVisibility extends ViewCallbacks {
    void showIcon(View view);
    void hideIcon(View view);
}
