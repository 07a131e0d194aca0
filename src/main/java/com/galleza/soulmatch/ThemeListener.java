/*
 * Callback that receives the new theme, as an int, when it changes.
 */
package com.galleza.soulmatch;

public interface ThemeListener {
    void onThemeChanged(int theme);
}
