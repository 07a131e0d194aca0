/*
 * Marker interface that adds nothing to BaseEventListener.
 */
package com.galleza.soulmatch;

public interface ExtendedEventListener extends BaseEventListener {
}
