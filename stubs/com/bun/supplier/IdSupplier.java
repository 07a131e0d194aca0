/*
 * Stand-in for the MSA device identifier SDK, older package (com.bun.supplier, not served by any
 * registry): the ids a supporting device hands over.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
