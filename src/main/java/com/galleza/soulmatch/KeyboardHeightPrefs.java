/*
 * Reads the saved soft keyboard height from the private "keyboard.common" preferences, opening
 * that store once and reusing it.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;

class KeyboardHeightPrefs {
    private static volatile SharedPreferences prefs;
    /**
     * Double-checked locking on the volatile field means concurrent first calls open the
     * preferences only once; later calls ignore the context they pass.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (KeyboardHeightPrefs.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("keyboard.common", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }
    public static int getSavedKeyboardHeight(Context context, int defValue) {
        SharedPreferences sp = getPrefs(context);
        int keyboardHeight = sp.getInt("sp.key.keyboard.height", defValue);
        return keyboardHeight;
    }
}
