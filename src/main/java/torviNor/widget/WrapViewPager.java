/*
 * A ViewPager whose height follows its current page and whose swiping can be switched off.
 * setAdapter accepts only a WrapPagerAdapter, which records the primary page view in
 * setPrimaryItem. onMeasure then measures that view at its natural height and fixes the pager to
 * exactly that height. A page is tracked only when instantiateItem returns the page View itself as
 * the key object.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

public class WrapViewPager extends ViewPager {

    private WrapPagerAdapter adapter = null;

    /**
     * When false, the touch handlers and the horizontal scroll check all report false.
     */
    private boolean scrollEnabled = true;

    public WrapViewPager(Context context) {
        this(context, null);
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.scrollEnabled = canScrollHorizontally;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting false while disabled tells parents and scrolling code that this pager cannot
        // scroll sideways.
        return this.scrollEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves touches unconsumed, so the parent gets them
        // instead.
        return this.scrollEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting while disabled lets child pages keep receiving touches.
        return this.scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Before an adapter or primary page exists, view is null and the pager measures normally.
        View view = adapter == null ? null : adapter.getCurrentView();
        if (view != null) {
            // The page gets the pager's width spec but an UNSPECIFIED height, so it reports its
            // full content height. For example, a page measuring 300 px makes the pager's height
            // spec EXACTLY 300.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {

        if (adapter instanceof WrapPagerAdapter) {
            this.adapter = (WrapPagerAdapter) adapter;
            super.setAdapter(adapter);
        } else {
            // Any other type, null included, is rejected, so setAdapter(null) throws.
            throw new IllegalArgumentException("Please use WarpPagerAdapter");
        }
    }

    public static abstract class WrapPagerAdapter extends PagerAdapter {

        private View currentView = null;

        public View getCurrentView() {
            return currentView;
        }

        @Override
        public final void setPrimaryItem(View container, int position, Object object) {

            super.setPrimaryItem(container, position, object);
            if (object instanceof View) {
                currentView = (View) object;
            }
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {

            super.setPrimaryItem(container, position, object);

            if (object instanceof View) {
                // Only a new current page asks for a relayout: populate calls this on every measure.
                boolean changed = currentView != object;
                currentView = (View) object;
                if (container != null && changed) {
                    // The relayout is posted rather than run at once, so it runs after the pass
                    // that called setPrimaryItem.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            container.requestLayout();
                        }
                    });

                }
            }

            onPrimaryItemChanged(container, position, object);
        }

        /**
         * Empty hook run after every update through the ViewGroup overload, including repeats for
         * the same page.
         */
        public void onPrimaryItemChanged(ViewGroup container, int position, Object object) {

        }
    }
}
