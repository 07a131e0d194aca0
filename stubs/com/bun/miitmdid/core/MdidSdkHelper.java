/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid, not served by any registry), which
 * reads the OAID/VAID/AAID from the phone maker's id service. The SDK and those services are
 * absent, so every device answers "not supported" and no listener is ever called.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {
    /** The SDK's code for a device without an id service (the ids will not come). */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static int InitSdk(Context context, boolean isLogOn, com.bun.supplier.IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
