/*
 * Callbacks for drawing and resetting a single RecyclerView item view while it is touched. onDraw
 * and onDrawOver receive the offsets, action state and active flag, and onSelected and clearView
 * bracket the interaction.
 */
package com.galleza.soulmatch;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchUi {

    public void onDraw(Canvas c, RecyclerView recyclerView,
                       View view, float dX, float dY,
                       int actionState, boolean isCurrentlyActive);

    public void clearView(View view);

    public void onSelected(View view);

    public void onDrawOver(Canvas c, RecyclerView recyclerView,
                           View view, float dX, float dY,
                           int actionState, boolean isCurrentlyActive);
}
