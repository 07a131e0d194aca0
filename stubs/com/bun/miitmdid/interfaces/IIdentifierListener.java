/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid, not served by any registry): hears
 * whether the device supports the ids, and their supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
