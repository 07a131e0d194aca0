/*
 * Interface that adds no members of its own beyond those of EdgeEffectCompat.
 */
package com.galleza.soulmatch;

public interface ContentLoadingProgressBar extends EdgeEffectCompat {
}
