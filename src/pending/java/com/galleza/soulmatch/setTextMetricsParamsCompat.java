package com.galleza.soulmatch;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration for a grid filled row by row with spanCount items per row, one span each: half
 * the spacing goes on each inner side of an item and none on the grid's outer edges, so neighbours
 * end up a full spacing apart.
 */
public class setTextMetricsParamsCompat extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int horizontalSpacing;
    private int verticalSpacing;

    public setTextMetricsParamsCompat(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        // Spacings arrive in dp and are stored in pixels; halving them with integer division drops
        // a pixel from an odd gap, e.g. 9 px gives 4 + 4.
        this.horizontalSpacing = setLineHeight.dpToPx(horizontalSpacing);
        this.verticalSpacing = setLineHeight.dpToPx(verticalSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        if (isFirstRow(pos)) {
            outRect.top = 0;
        } else {
            outRect.top = this.verticalSpacing / 2;
        }
        if (isFirstColumn(pos)) {
            outRect.left = 0;
        } else {
            outRect.left = this.horizontalSpacing / 2;
        }
        if (isLastRow(pos, itemCount)) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = this.verticalSpacing / 2;
        }
        if (isLastColumn(pos)) {
            outRect.right = 0;
        } else {
            outRect.right = this.horizontalSpacing / 2;
        }
    }

    private boolean isLastRow(int pos, int itemCount) {
        int lastRowCount = getRowCount(itemCount);
        // With spanCount 3 and 7 items there are 3 rows, so positions 6 to 8 count as the last row
        // and only position 6 exists there.
        return (lastRowCount - 1) * this.spanCount <= pos && pos < lastRowCount * this.spanCount;
    }

    private boolean isLastColumn(int pos) {
        return (pos + 1) % this.spanCount == 0;
    }

    private boolean isFirstRow(int pos) {
        return pos < this.spanCount;
    }

    private boolean isFirstColumn(int pos) {
        return pos % this.spanCount == 0;
    }

    private int getRowCount(int itemCount) {
        int i = this.spanCount;
        // Rounds up so a partly filled row still counts: 7 items over 3 columns gives 2 + 1 = 3.
        return (itemCount / i) + (itemCount % i == 0 ? 0 : 1);
    }
}
