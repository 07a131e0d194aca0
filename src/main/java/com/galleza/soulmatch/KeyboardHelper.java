/*
 * Static helpers that show or hide the soft keyboard for a view and return keyboard and panel
 * heights in pixels. Each height is cached in a static field where 0 means not yet loaded, so the
 * first caller's resources set the value for the whole process.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
    private static int keyboardHeight = 0;
    private static int minKeyboardHeight = 0;
    private static int minPanelHeight = 0;

    public static void showKeyboard(View v) {
        // Focus is requested first so the view can take input from the keyboard that showSoftInput
        // opens.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static int getKeyboardHeight(Context context) {
        if (keyboardHeight == 0) {
            // When no height is saved, the minimum panel height is used instead; a result of 0
            // stays uncached and is looked up again on the next call.
            keyboardHeight = KeyboardHeightPrefs.getSavedKeyboardHeight(context, getMinPanelHeight(context.getResources()));
        }
        return keyboardHeight;
    }

    public static int getMinPanelHeight(Resources resources) {
        if (minPanelHeight == 0) {
            minPanelHeight = resources.getDimensionPixelSize(cn.dreamtobe.kpswitch.R.dimen.min_panel_height);
        }
        return minPanelHeight;
    }

    public static int getMinKeyboardHeight(Context context) {
        if (minKeyboardHeight == 0) {
            minKeyboardHeight = context.getResources().getDimensionPixelSize(cn.dreamtobe.kpswitch.R.dimen.min_keyboard_height);
        }
        return minKeyboardHeight;
    }
}
