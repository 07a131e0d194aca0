/*
 * Supplies a display label as a CharSequence, restricted to library-internal use.
 */
package com.galleza.soulmatch;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

import androidx.annotation.RestrictTo;

@RestrictTo(LIBRARY)
public interface LabelProvider {
    CharSequence getLabel();
}
