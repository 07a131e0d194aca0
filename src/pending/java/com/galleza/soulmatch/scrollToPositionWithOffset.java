/*
 * Extends onLayoutCompleted and adds no members of its own.
 */
package com.galleza.soulmatch;

public interface scrollToPositionWithOffset extends onLayoutCompleted {
}
