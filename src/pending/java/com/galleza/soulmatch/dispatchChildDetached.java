/*
 * Subclass of dispatchNestedPreFling that declares nothing of its own.
 */
package com.galleza.soulmatch;

public class dispatchChildDetached extends dispatchNestedPreFling {
}
