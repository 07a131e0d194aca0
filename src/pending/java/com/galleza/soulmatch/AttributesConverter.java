/*
 * Converts a UInt64 attribute value into a ConvertedAttributes result.
 */
package com.galleza.soulmatch;

public interface AttributesConverter {
    ConvertedAttributes convert(UInt64 attrs);
}
