/*
 * Keeps two scroll-flag values, one for type 1 and one shared by every other type, and reports
 * their bitwise union. The stored values depend only on the type, not on the views passed in.
 */
package com.galleza.soulmatch;

import android.view.View;
import android.view.ViewGroup;

public class ScrollAxesHelper {
    private int flagsDefault;
    private int flagsSecondary;
    public ScrollAxesHelper(ViewGroup v) {}

    public void setFlag(View view, View root, int flag) {
        setFlagForType(view, root, flag, 0);
    }

    public void setFlagForType(View view, View root, int flag, int type) {
        if (type == 1) {
            flagsSecondary = flag;
        } else {
            flagsDefault = flag;
        }
    }

    public int getFlags() {
        // Example: a default value of 2 and a secondary value of 1 give 3. Clearing one type
        // leaves the other type's bits in place.
        return flagsDefault | flagsSecondary;
    }

    public void clearFlag(View view) {
        clearFlagForType(view, 0);
    }

    public void clearFlagForType(View view, int type) {
        if (type == 1) {
            flagsSecondary = 0;
        } else {
            flagsDefault = 0;
        }
    }
}
