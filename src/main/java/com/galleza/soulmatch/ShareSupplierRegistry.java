/*
 * Holds the share layer's four dependencies as public static suppliers; ShareGuard.ensureReady
 * throws IllegalStateException until every one of them is set to a non-null value.
 */
package com.galleza.soulmatch;

import android.app.Application;

/**
 * Dependencies of the share layer, registered once by ShareClients.getGlobalShareClient().
 */
public final class ShareSupplierRegistry {

    private ShareSupplierRegistry() {
    }

    public static ValueSupplier<Application> clientSupplier;
    public static ValueSupplier<String> appIdSupplier;
    public static ValueSupplier<SinaConfig> sinaConfigSupplier;
    public static ValueSupplier<ImageLoader> imageLoaderSupplier;
}
