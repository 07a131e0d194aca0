/*
 * Callback that reports the new centre coordinates of a dragged view.
 */
package com.galleza.soulmatch;

import android.view.View;

public interface PointerMoveListener {
    void onPointerMove(View draggedObject, float newCentreX, float newCentreY);
}
