/*
 * Chooses the DialogTitle class at runtime from the SDK level, handing the same three arguments to
 * either one. For example, an SDK 19 device gets LegacyImpl.
 */
package com.galleza.soulmatch;

import android.os.Build;

/**
 * Picks the implementation by API level (20 and above uses DropDownListView).
 */
public class DialogTitleFactory {
    public static DialogTitle create(FitWindowsFrameLayout.K0_2 consumer, FitWindowsFrameLayout.onChange scopeProvider, FitWindowsFrameLayout.K0_3 errorHandler) {
        if(android.os.Build.VERSION.SDK_INT >= 20) {
            return new DropDownListView(consumer,  scopeProvider, errorHandler);
        } else {
            return new LegacyImpl(consumer,  scopeProvider, errorHandler);
        }
    }
}
