/*
 * Item decoration for a grid of spanCount columns that gives each item one dp of space above,
 * below and on its inner sides, leaving the outer edge of the first and last column flush.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class Slide extends RecyclerView.ItemDecoration {
    /**
     * 列数
     */
    private int spanCount;
    /**
     * item的边距
     */
    private int spacing;
    /**
     * 适配器
     */
    private RecyclerView.XI_2 adapter;

    public Slide(int spanCount, RecyclerView.XI_2 adapter, Context context) {
        this.spanCount = spanCount;
        this.spacing = dpToPx(context, 1);
        this.adapter = adapter;
    }

    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 1 dp gives 3.25 and becomes 3.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (adapter == null) return;
        int childPosition = parent.getChildAdapterPosition(view);
        if (childPosition >= 0 && childPosition < adapter.getItemCount()) {
            // Example with spanCount 3: position 4 is column 1, a middle column, so it gets
            // spacing on both sides; with spanCount 1 every item takes the first branch.
            int column = childPosition % spanCount;
            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing;
            } else if (column == spanCount - 1) {
                outRect.left = spacing;
                outRect.right = 0;
            } else {
                outRect.left = spacing;
                outRect.right = spacing;
            }
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }
}
