/*
 * Stand-in for the MSA device identifier SDK's loader (com.bun.miitmdid, not served by any
 * registry), which loads the SDK's native part before MdidSdkHelper is used. There is no native
 * part here, so loading does nothing.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
