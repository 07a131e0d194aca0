package com.galleza.soulmatch;

/**
 * Declares no methods; implementing it only tags a type.
 */
public interface Marker {
}
