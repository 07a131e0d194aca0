/*
 * Marker interface that adds nothing to BaseContract.
 */
package com.galleza.soulmatch;

public interface ExtendedContract extends BaseContract {
}
