/*
 * A LinearLayoutManager that absorbs exceptions thrown during child layout and vertical scrolling,
 * and turns off predictive item animations.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeLinearLayoutManager extends LinearLayoutManager {
    private double scrollScale =1;

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the normal layout pass is swallowed without logging, so a failed pass
        // does not crash the RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            //本身不做任何操作
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            int result = super.scrollVerticallyBy(dy, recycler, state);
            // scrollScale is always 1 here, so this compares result with dy, and both branches
            // return the same value as result. For example, a full scroll of 40 returns 40, and a
            // scroll clamped to 25 returns 25.
            if(result == (int)(scrollScale*dy)){
                return dy;
            }else{
                return result;
            }
        } catch (Exception e) {

            e.printStackTrace();
            // On an exception the trace is printed and 0 is reported, telling RecyclerView nothing
            // was scrolled.
            return 0;
        }
    }

    /**
     * 禁止Item动画
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
