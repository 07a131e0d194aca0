/*
 * A Gson-mapped popup entry with usage counters, whose shown state is stored per user in
 * preferences under name plus SDKToolkit.getUID().
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

public class PopupItem {
    @SerializedName("name")public String name;
    @SerializedName("icon")public String icon;
    @SerializedName("isNew")public boolean isNew;

    @SerializedName("defaultValue")
    public int defaultValue = 65;

    public int usageCount = 0;

    public int lastUsed = 0;

    /**
     * True only when isNew is set and the stored flag is true; an unset flag counts as true.
     */
    public boolean isEnabled(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean(name+SDKToolkit.getUID(), true) && isNew;
    }

    public void markDismissed(Context context) {
        // With a null context, nothing is stored.
        if (context != null) {
            PreferenceHelper.getInstance(context).putBoolean(name+SDKToolkit.getUID(), false);
        }
    }
}
