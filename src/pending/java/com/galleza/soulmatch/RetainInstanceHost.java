/*
 * Marker interface that adds no members to HostContract.
 */
package com.galleza.soulmatch;

public interface RetainInstanceHost extends HostContract {
}
