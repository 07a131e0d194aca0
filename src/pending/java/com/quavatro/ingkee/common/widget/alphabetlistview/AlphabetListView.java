/*
 * Extends ListView with a section title drawn over the rows. The adapter must be a
 * PinnedHeaderAdapter. For the first visible position it says whether the title is hidden, pinned
 * at the top or pushed up, and it fills the title view. onMeasure sizes the title and onLayout
 * places it, then calls updateTitle. dispatchDraw draws the title over the rows while titleVisible
 * is set.
 */
package com.quavatro.ingkee.common.widget.alphabetlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galleza.soulmatch.PinnedHeaderAdapter;

public class AlphabetListView extends ListView {
    private View titleView;
    private PinnedHeaderAdapter<Object> sectionAdapter;
    /**
     * Set only by updateTitle; dispatchDraw reads it to decide whether to draw the title.
     */
    private boolean titleVisible;

    private int titleWidth;
    private int titleHeight;

    public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphabetListView(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titleVisible) {
            // Drawn after super so the title sits on top of the rows.
            drawChild(canvas, titleView, getDrawingTime());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (titleView != null) {
            // The title is measured with the list's own specs, so it can be as wide as the list.
            measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
            titleWidth = titleView.getMeasuredWidth();
            titleHeight = titleView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (titleView != null) {
            titleView.layout(0, 0, titleWidth, titleHeight);
            // The title is first reset to the top, and then updateTitle may move it up or hide it.
            this.updateTitle(this.getFirstVisiblePosition());
        }
    }

    public void updateTitle(int firstVisibleItem) {
        if (titleView == null) {
            return;
        }

        if (sectionAdapter == null || !(sectionAdapter instanceof PinnedHeaderAdapter)) {
            return;
        }

        // 0 hides the title, 1 pins it at the top and 2 lets the first child push it up; any other
        // value leaves the current state unchanged.
        int mode = sectionAdapter.getPinnedHeaderState(firstVisibleItem);

        switch (mode) {
            // title hidden
            case 0:
                titleVisible = false;
                break;
            // title pinned at the top
            case 1:
                if (titleView.getTop() != 0) {
                    titleView.layout(0, 0, titleWidth, titleHeight);
                }
                sectionAdapter.configurePinnedHeader(titleView, firstVisibleItem);
                titleVisible = true;
                break;
            // title pushed up by the first visible child
            case 2: {
                // If the list has no children, the title and titleVisible stay as they were.
                View v = getChildAt(0);
                if (null != v) {
                    int yPos = 0;
                    int bottomMargin = v.getBottom();
                    int topSectionHeight = titleView.getHeight();
                    if (bottomMargin < topSectionHeight) {
                        // For example, a child bottom of 30 and a title height of 48 give yPos
                        // -18, so the title spans -18 to 30 and its bottom lines up with the
                        // child's bottom.
                        yPos = bottomMargin - topSectionHeight;
                    }

                    sectionAdapter.configurePinnedHeader(titleView, firstVisibleItem);
                    if (titleView.getTop() != yPos) {
                        titleView.layout(0, yPos, titleWidth, titleHeight + yPos);
                    }

                    titleVisible = true;
                }
                break;
            }
        }
    }

    public void setTitle(View v) {
        titleView = v;
        if (v != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter is ignored, and the list keeps its previous adapter.
        if ((adapter instanceof PinnedHeaderAdapter)) {
            sectionAdapter = (PinnedHeaderAdapter<Object>) adapter;
            super.setAdapter(adapter);
        }
    }
}
