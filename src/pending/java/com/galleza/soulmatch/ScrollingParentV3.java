/*
 * Nested-scroll parent callback that carries raw consumed and unconsumed distances, an input type
 * and an int array.
 */
package com.galleza.soulmatch;

public interface ScrollingParentV3 extends ScrollingParentV2 {
    void onNestedScroll(android.view.View target, int rawDxConsumed, int rawDyConsumed, int rawDxUnconsumed, int rawDyUnconsumed, int type, int[] dxDyConsumed);
}
