/*
 * Callback contract for page and parent-page events: selection, visibility, swipes, scroll
 * offsets, settling, drags, releases and enabling. Drag and release events carry a ratio, pixels,
 * a direction and a position. It also extends AdvancedTab and PageStateListener, so implementers
 * provide their methods too. Page events take a LifecyclePageListener and parent events a
 * ParentPageListener.
 */
package com.galleza.soulmatch;

public interface PageEventListener extends AdvancedTab, PageStateListener {
    void onPageSelected(LifecyclePageListener page, int prevIndex, int currentIndex);

    void onPageVisibilityChanged(LifecyclePageListener page, boolean visible);

    void onPageSwiped(ParentPageListener parent, int currentIndex, int scrollState);

    void onPageScrolled(ParentPageListener parent, float positionOffset, int positionOffsetPixels, int swipedPixels, int totalPixels);

    void onPageSettled(LifecyclePageListener page, int index, int position);

    void onPageDrag(LifecyclePageListener page, float swipedRatio, int swipedPixels, int draggingDirection, int currentPosition);

    void onParentDrag(ParentPageListener parent, float swipedRatio, int swipedPixels, int draggingDirection, int currentPosition);

    void onParentSettled(ParentPageListener parent, int index, int position);

    void onPageRelease(LifecyclePageListener page, float swipedRatio, int swipedPixels, int draggingDirection, int currentPosition);

    void onPageEnabled(ParentPageListener parent, boolean enabled);
}
