package com.quavatro.ingkee.business.user.account.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LimitRecyclerView extends RecyclerView {

    public LimitRecyclerView(Context context) {
        super(context);
    }

    public LimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public interface HeightProvider {
        int getHeight(LimitRecyclerView recyclerView);
    }

    /**
     * When the adapter implements HeightProvider, its value replaces the parent's height spec with
     * mode AT_MOST, so the list is limited to that value instead of the parent's limit.
     * Otherwise the parent's spec is passed through unchanged.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int maxHeight = resolveHeight(this);
        if (maxHeight == -1) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        }
    }

    /**
     * Returns -1 when there is no adapter or it is not a HeightProvider. A provider that itself
     * returns -1 also falls back to the parent spec.
     */
    private int resolveHeight(LimitRecyclerView recyclerView) {
        Adapter adapter = this.getAdapter();
        if (adapter != null && adapter instanceof HeightProvider) {
            HeightProvider provider = (HeightProvider) adapter;
            int height = provider.getHeight(recyclerView);
            return height;
        }
        return -1;
    }
}
