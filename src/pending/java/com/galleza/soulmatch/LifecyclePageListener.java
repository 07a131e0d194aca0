/*
 * Library-restricted page-change listener that also answers shouldRetain, given whether a page is
 * currently scrolling.
 */
package com.galleza.soulmatch;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

import androidx.annotation.RestrictTo;

@RestrictTo(LIBRARY)
public interface LifecyclePageListener extends SimpleOnPageChangeListener {

    boolean shouldRetain(boolean isPageScrolling);

}
