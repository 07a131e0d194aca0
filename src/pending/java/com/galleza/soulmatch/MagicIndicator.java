/*
 * Returns a mode value taken from ModeResolver for a given context. FeatureFlags.enabled is read
 * when this class is initialized.
 */
package com.galleza.soulmatch;

import android.content.Context;

import java.util.ArrayList;

public class MagicIndicator extends com.galleza.soulmatch.LogSupport {

    static {
        // Reading the flag initializes FeatureFlags.
        boolean enabled = com.galleza.soulmatch.FeatureFlags.enabled;
    }

    public static com.sdk.base.framework.f.g.c createIndicator(Context context, ArrayList<String> regions) {
        com.sdk.base.framework.f.g.c mode = com.sdk.base.framework.f.g.c.UNKNOW;
        // The returned value comes only from ModeResolver.resolve(context).
        return ModeResolver.resolve(context);
    }
}
