package com.galleza.soulmatch;

/**
 * Stops a share that starts before the share layer has its dependencies
 * (ShareClients.getGlobalShareClient() registers them).
 */
public final class ShareGuard {

    private ShareGuard() {
    }

    public static void ensureReady() {
        if (ShareSupplierRegistry.clientSupplier == null || ShareSupplierRegistry.appIdSupplier == null
                || ShareSupplierRegistry.sinaConfigSupplier == null || ShareSupplierRegistry.imageLoaderSupplier == null) {
            throw new IllegalStateException("share dependencies are not registered");
        }
    }
}
