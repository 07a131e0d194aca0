package com.galleza.soulmatch;

/**
 * Has no methods, so implementing it adds no behaviour.
 */
public interface Marker {
}
