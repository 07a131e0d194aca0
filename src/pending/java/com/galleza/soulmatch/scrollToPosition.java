/*
 * Extends onLayoutCompleted without declaring any members of its own.
 */
package com.galleza.soulmatch;

public interface scrollToPosition extends onLayoutCompleted {
}
