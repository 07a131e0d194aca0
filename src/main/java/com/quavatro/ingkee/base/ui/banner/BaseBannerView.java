/*
 * Shows an auto-scrolling, looping image banner whose subclasses supply the pager, adapter,
 * indicator and height through the abstract factory methods called from initViews. setData loads
 * the items, places the pager in the middle of the adapter's looped range and starts a timer. The
 * timer lives in LoopHandler, which turns one page every five seconds. Page-selection and
 * scroll-state callbacks from the pager feed the position back into the handler and reset or
 * cancel the pending page turn, so the view and the handler share one page counter.
 */
package com.quavatro.ingkee.base.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galleza.soulmatch.LoopBannerAdapter;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.base.ui.view.CustomBaseViewLinear;
import com.quavatro.ingkee.base.ui.view.SlidingIndicator;
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public abstract class BaseBannerView<T> extends CustomBaseViewLinear implements ViewPager.OnPageChangeListener, LoopBannerAdapter.OnItemClickListener {

    private static final String TAG = BaseBannerView.class.getSimpleName();

    /**
     * Delay in milliseconds between automatic page turns, used both when the loop starts and after
     * each turn or drag ends.
     */
    private static final int LOOP_TIME_DELAYED = 5 * 1000;
    /**
     * Message codes for LoopHandler; the literal 1 used elsewhere is TYPE_LOOP, and the 2 sent on
     * drag matches no case, so a drag pauses the loop only by removing the pending turn.
     */
    private static final int TYPE_LOOP = 1;
    private static final int TYPE_SET_CURRENT_POSITION = 3;


    /**
     * The handler holds the view only weakly, so delayed messages waiting in the queue do not keep
     * a detached banner in memory.
     */
    private final LoopHandler loopHandler = new LoopHandler(new WeakReference<BaseBannerView>(this));
    public InkeViewPager viewPager;
    public LoopBannerAdapter<T> adapter;
    protected SlidingIndicator indicator;

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initViews() {
        // The pager and adapter must be non-null because every later callback and setData
        // dereferences them; the indicator is created last and may be null, which is why every use
        // of it is null-checked.
        viewPager = createViewPager();
        Objects.requireNonNull(viewPager, "BaseBannerView viewPager is null");
        adapter = createAdapter();
        Objects.requireNonNull(adapter, "BaseBannerView pagerAdapter is null");
        // A click listener set by the subclass inside createAdapter is kept; otherwise this view
        // receives item clicks.
        if (adapter.getOnItemClickListener() == null) {
            adapter.setOnItemClickListener(this);
        }
        int height = getReallyHeight();
        AppLog.debug("initView:getReallyHeight:" + height);
        viewPager.setAdapter(adapter);
        viewPager.getLayoutParams().height = height;
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(1);

        indicator = createIndicator();
    }

    public abstract SlidingIndicator createIndicator();

    public abstract InkeViewPager createViewPager();

    protected abstract LoopBannerAdapter<T> createAdapter();

    protected abstract int getReallyHeight();

    @Override
    public boolean hasFocusable() {
        return false;
    }

    /**
     * Valid only after initViews, since viewPager is null until then.
     */
    public void setOnRequestDisallowInterceptTouchEventListener(InkeViewPager.OnRequestDisallowInterceptTouchEventListener listener) {
        viewPager.setOnRequestDisallowInterceptTouchEventListener(listener);
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }

        // Maps the looping adapter position to the index in the item list, so the indicator always
        // shows a dot index below the list size.
        int temp = adapter.getRealPosition(position);
        if (indicator != null) {
            indicator.selectIndex(temp);
        }
        // The position goes through the handler queue rather than straight into currentPage, so it
        // is applied in order with pending loop messages and is dropped while the loop is stopped.
        loopHandler.sendMessage(Message.obtain(loopHandler, TYPE_SET_CURRENT_POSITION, position, 0));
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Going idle replaces any pending turn with a fresh one, so only one turn is ever
                // queued and the five seconds count from when scrolling settles.
                loopHandler.removeMessages(1);
                loopHandler.sendEmptyMessageDelayed(1, LOOP_TIME_DELAYED);
                Log.d(TAG, "onPageScrollStateChanged() ViewPagerHandler sendMsg 1");
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                Log.d(TAG, "onPageScrollStateChanged() ViewPagerHandler sendMsg 2");
                // Cancels the pending turn so the automatic scroll does not move the page under
                // the user's finger.
                loopHandler.removeMessages(1);
                loopHandler.sendEmptyMessage(2);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
            default:
                break;
        }
    }

    public void setData(final List<T> list) {
        Log.d(TAG, "setData():" + list);

        // The loop is stopped before the items change so a queued turn cannot use the old page
        // count.
        this.stopLoop2();
        this.adapter.setItems(list);
        if (list == null || list.isEmpty()) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            int size = list.size();
            if (this.indicator != null) {
                this.indicator.setCount(size);
            }
            int current = this.viewPager.getCurrentItem();
            // Only a pager still at position 0 is moved; on later calls it keeps its current
            // position. For size 4 and a multiplier of 5 the middle is 5 * 4 / 2 = 10, and 10 % 4
            // = 2 moves it back to 8, a multiple of the size, so swiping works both ways from the
            // first item.
            if (current == 0 && size > 1) {
                current = this.adapter.getLoopMultiplier() * size / 2;
                // 保证每次都从第一项开始显示
                int item = current % size;
                if (item != 0) {
                    current -= item;
                }
                this.viewPager.setCurrentItem(current, false);
            }
            int position = this.adapter.getRealPosition(current);
            if (this.indicator != null) {
                this.indicator.selectIndex(position);
            }
            Log.d(TAG, "setData() size:" + size + " current=" + current + "  real position=" + position);
            if (size == 1) {  // size==1时将指示点隐藏
                if (this.indicator != null) {
                    this.indicator.setVisibility(GONE);
                }
                this.stopLoop2();
            } else {
                if (this.indicator != null) {
                    this.indicator.setVisibility(VISIBLE);
                }
                // Seeds the handler's counter so the first automatic turn goes to current + 1.
                this.loopHandler.currentPage = current;
                this.startLoop2();
            }
        }
    }

    /**
     * Clears the stopped flag and schedules exactly one turn after five seconds, replacing any
     * already queued.
     */
    public void startLoop2() {
        if (loopHandler == null) {
            return;
        }
        Log.d(TAG, "startLoop()===" + this.hashCode());
        loopHandler.resume();
        loopHandler.removeMessages(1);
        Log.d(TAG, "startLoop()===send msg 1 is success=" + loopHandler.sendEmptyMessageDelayed(1, LOOP_TIME_DELAYED));
    }

    /**
     * Besides removing the pending turn, stop resets the counter to 0 and makes handleMessage
     * ignore every message until startLoop2 runs.
     */
    public void stopLoop2() {
        Log.d(TAG, "stopLoop()===" + this.hashCode());
        if (loopHandler == null) {
            return;
        }
        loopHandler.stop();
        loopHandler.removeMessages(1);
    }

    /**
     * Static, so it keeps no hidden reference to the view; it runs on the Looper of the thread
     * that constructs the view.
     */
    static class LoopHandler extends Handler {

        private static final String TAG = LoopHandler.class.getSimpleName();

        private WeakReference<BaseBannerView> viewRef;
        /**
         * The pager position of the last page, updated by both page-selected messages and loop
         * ticks.
         */
        private int currentPage = 0;
        private boolean stopped = false;

        protected LoopHandler(WeakReference<BaseBannerView> viewRef) {
            this.viewRef = viewRef;
        }

        public void resume() {
            this.stopped = false;
        }

        public void stop() {
            this.stopped = true;
            this.currentPage = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(BaseBannerView.TAG, "receive message " + msg.what + ",isStopped=" + stopped);
            if (stopped) {
                return;
            }

            BaseBannerView baseBannerView = viewRef.get();
            if (baseBannerView == null) {
                Log.d(BaseBannerView.TAG, "baseBannerView == null,return");
                return;
            }
            switch (msg.what) {
                case TYPE_LOOP:
                    // With fewer than two pages the tick returns without rescheduling, so the loop
                    // ends until startLoop2 is called again.
                    ++currentPage;
                    int count = baseBannerView.adapter.getCount();
                    if (count < 2) { //只有一条时不进行滚动
                        return;
                    }

                    // Wraps at the adapter's page count (getCount). For example, with count 4 the page goes 3
                    // → 4 → 0.
                    if (currentPage >= count) {
                        currentPage %= count;
                    }
                    if (baseBannerView.viewPager != null) {
                        baseBannerView.viewPager.setCurrentItem(currentPage, true);
                    }

                    // Posting the next tick here keeps the chain going; the idle callback after
                    // the animated scroll then replaces it with a fresh five-second delay.
                    baseBannerView.loopHandler.sendEmptyMessageDelayed(1, LOOP_TIME_DELAYED);
                    break;

                case TYPE_SET_CURRENT_POSITION:
                    // arg1 carries the adapter position sent from onPageSelected.
                    currentPage = msg.arg1;
                    break;

                default:
                    break;
            }

        }
    }

}
