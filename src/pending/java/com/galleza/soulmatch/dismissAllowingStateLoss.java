/*
 * Interface that extends getTheme and adds no members of its own.
 */
package com.galleza.soulmatch;

public interface dismissAllowingStateLoss extends getTheme {
}
