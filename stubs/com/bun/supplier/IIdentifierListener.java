/*
 * Stand-in for the MSA device identifier SDK, older package (com.bun.supplier, not served by any
 * registry): hears whether the device supports the ids, and their supplier.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
