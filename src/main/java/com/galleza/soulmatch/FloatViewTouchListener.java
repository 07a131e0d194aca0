/*
 * Turns raw touch events on a view into integer action codes sent through Callback.onAction.
 * ACTION_DOWN posts a 500 ms long-press task. An ACTION_UP within 500 ms cancels that task and
 * posts a 300 ms click task, which reports by tap count. A later UP reports a release code, chosen
 * by whether the finger ended inside the view and whether the release task had fired. Every UP
 * also posts a ClickTimeoutTask that counts presses within getClickTimeout. All tasks run on one
 * Handler bound to the creating thread's looper and share the listener's fields.
 */
package com.galleza.soulmatch;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class FloatViewTouchListener implements View.OnTouchListener {
    private static final String TAG = FloatViewTouchListener.class.getSimpleName();
    /**
     * 点击超时
     */
    private ClickTimeoutTask pendingClickTask;

    /**
     * Latest raw screen coordinates, refreshed at the start of every event; isMoved compares them
     * with downX and downY.
     */
    private int currentX;

    private int currentY;

    /**
     * Extra wait after the long press starts before LongPressReleaseTask runs; that task is posted
     * only when this is positive.
     */
    private long longPressDelay;

    class ClickTimeoutTask implements Runnable {
        long time;

        ClickTimeoutTask(long time) {
            this.time = time;
        }

        @Override
        public void run() {
            // time is the UP timestamp. If it falls within the click timeout of lastClickTime and
            // two or more presses are counted, action 12 fires, the counter resets and the window
            // restarts from now. Otherwise this UP starts a new window. Example: lastClickTime
            // 1000, UP at 1300 gives 300 ≤ 400, so the press count is checked.
            if (time - lastClickTime <= getClickTimeout()) {
                if (pressCounter.get() >= 2) {
                    if (callback != null) {
                        callback.onAction(12);
                        pressCounter.set(0);
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            } else {
                lastClickTime = time;
            }


        }
    }

    private ClickPressTask clickPressTask;

    class ClickPressTask implements Runnable {

        @Override
        public void run() {

            // Runs 300 ms after a short UP unless another DOWN removes it first, so mClickCount
            // holds every tap of the burst. One tap sends 0, two send 10 then 11, three or more
            // send 11, and seven or more also send 13.
            if (mClickCount == 1) {
                if (callback != null) {

                    callback.onAction(0);
                }
            }
            if (mClickCount == 2) {
                if (callback != null) {
                    callback.onAction(10);

                    callback.onAction(11);
                }
            } else if (mClickCount > 2) {
                if (callback != null) {
                    callback.onAction(11);
                }
            }

            if (mClickCount >= 7) {
                if (callback != null) {
                    callback.onAction(13);
                }
            }

            // Cleared so the next burst counts from zero.
            mClickCount = 0;
            Log.i(TAG, "run: clickpress--mClickCount--" + mClickCount);
        }
    }

    private LongPressReleaseTask longPressReleaseTask;

    /**
     * 长按释放任务
     **/

    class LongPressReleaseTask implements Runnable {

        @Override
        public void run() {
            // longPressStartTime stays -1 until LongPressTask runs, and DOWN and resetTouchState
            // set it back to -1, so only a long press begun in the current touch is marked.
            if (longPressStartTime != -1) {

                isLongPressed = true;
                callback.onAction(9);
            }
        }
    }

    private LongPressTask longPressTask;

    /**
     * 长按时长任务
     **/


    class LongPressTask implements Runnable {


        @Override
        public void run() {

            // Runs 500 ms after DOWN unless a short UP or CANCEL removed it. It reports action 1
            // and records the start time that LongPressReleaseTask checks. Clearing mClickCount
            // keeps a long press from being counted as a tap.
            if (callback != null) {
                if (longPressDelay > 0) {
                    longPressReleaseTask = new LongPressReleaseTask();
                    handler.postDelayed(longPressReleaseTask, longPressDelay);
                }
                callback.onAction(1);

                longPressStartTime = Calendar.getInstance().getTimeInMillis();
            }
            mClickCount = 0;

            Log.i(TAG, "run: longpress--mClickCount--" + mClickCount);
        }
    }

    /**
     * 按下坐标x
     **/

    private int downX;
    /**
     * 按下坐标y
     **/

    private int downY;

    /**
     * 判断点击是否在view内部和外部
     */
    private boolean outside = false;
    /**
     * inside and outside are always set together from isInside; both are false only after
     * resetTouchState.
     */
    private boolean inside = false;
    /**
     * 长按事件是否触发
     */
    private boolean isLongPressed = false;

    /**
     * Limits action 2 to once per gesture when a long-pressed finger leaves the view.
     */
    private boolean isMoveNotified = false;

    private long longPressStartTime = -1;
    /**
     * 触摸事件的开始按下的时间
     */
    private long touchDownTime;

    private Handler handler = new Handler();

    private Callback callback;
    /**
     * 点击次数
     */
    private int mClickCount = 0;

    /**
     * Counts UPs for ClickTimeoutTask; unlike mClickCount it is not cleared by movement, cancel or
     * long press, only after action 12 fires.
     */
    private AtomicInteger pressCounter = new AtomicInteger(0);
    /**
     * 上一次点击的时间
     */
    private long lastClickTime = 0;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Raw screen coordinates are used because isInside tests against the view's on-screen
        // position.
        currentX = (int) event.getRawX();
        currentY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoveNotified = false;
                if (isInside(v, (float) event.getRawX(), (float) event.getRawY())) {
                    inside = true;
                    outside = false;
                } else {
                    inside = false;
                    outside = true;
                }

                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                longPressStartTime = -1;
                // Removing the pending ClickPressTask keeps the burst open, so a quick second DOWN
                // adds to the same tap count.
                mClickCount++;
                if (clickPressTask != null) {
                    handler.removeCallbacks(clickPressTask);
                }
                longPressTask = new LongPressTask();
                // The 500 ms threshold matches the short-press test on UP.
                handler.postDelayed(longPressTask, 500);
                break;

            case MotionEvent.ACTION_UP:
                Log.i(TAG, "onTouch: ACTION_UP");

                long currentTimeMillis = System.currentTimeMillis();

                // Every UP, short or long, counts a press and posts a ClickTimeoutTask stamped
                // with this time.
                pressCounter.incrementAndGet();
                pendingClickTask = new ClickTimeoutTask(currentTimeMillis);
                handler.postDelayed(pendingClickTask, getClickTimeout());

                if (Calendar.getInstance().getTimeInMillis() - touchDownTime <= 500) {
                    Log.i(TAG, "onTouch: 取消长按事件  触发click");
                    if (longPressTask != null) {
                        handler.removeCallbacks(longPressTask);
                    }
                    longPressTask = null;

                    clickPressTask = new ClickPressTask();
                    handler.postDelayed(clickPressTask, 300);
                } else {
                    // Held longer than 500 ms: the release task is dropped and action 7 is sent,
                    // then one of four branches below always returns early.
                    Log.i(TAG, "onTouch: 长按抬起");
                    if (longPressReleaseTask != null) {
                        handler.removeCallbacks(longPressReleaseTask);
                    }
                    if (this.callback != null) {
                        this.callback.onAction(7);
                    }

                    if (isInside(v, (float) event.getRawX(), (float) event.getRawY())) {
                        inside = true;
                        outside = false;
                    } else {
                        inside = false;
                        outside = true;
                    }
                    Log.i(TAG, "onTouch: TOUCH_UP" + "--touchInSide--" + inside + "---longClickThreeMuch-" + isLongPressed);
                    // Outside and long-pressed sends 3, outside only 6, inside and long-pressed 4,
                    // inside only 5. Since inside and outside are set as a pair, exactly one
                    // branch matches.
                    if (outside && isLongPressed) {

                        if (this.callback != null) {

                            this.callback.onAction(3);
                        }

                        return true;
                    }
                    if (outside && !isLongPressed) {
                        if (this.callback != null) {

                            this.callback.onAction(6);
                        }

                        return true;
                    }
                    if (inside && isLongPressed) {
                        if (this.callback != null) {

                            this.callback.onAction(4);
                        }

                        return true;
                    }
                    if (inside && !isLongPressed) {
                        if (this.callback != null) {

                            this.callback.onAction(5);
                        }

                        return true;
                    }
                }
                // Reached only from the short-click path because the long path always returns, so
                // action 8 and the state reset follow a click only.
                if (this.callback != null) {

                    this.callback.onAction(8);
                }
                resetTouchState();
                break;


            case MotionEvent.ACTION_MOVE:
                if (isInside(v, (float) event.getRawX(), (float) event.getRawY())) {
                    inside = true;
                    outside = false;
                } else {
                    inside = false;
                    outside = true;
                }
                // isLongPressed becomes true only once LongPressReleaseTask has run.
                if (isLongPressed && outside && !isMoveNotified) {
                    if (this.callback != null) {
                        this.callback.onAction(2);
                        isMoveNotified = true;

                    }

                }
                // Moving over 10 px on either axis from the DOWN point zeroes the tap count, so
                // ClickPressTask sends no click codes; the posted long-press task is not removed
                // here.
                if (isMoved()) {
                    mClickCount = 0;
                    Log.i(TAG, "SHF onTouch: move--mClickCount--" + mClickCount);
                }


                break;
            case MotionEvent.ACTION_CANCEL:
                if (longPressTask != null) {
                    handler.removeCallbacks(longPressTask);
                }
                if (longPressReleaseTask != null) {
                    handler.removeCallbacks(longPressReleaseTask);
                }
                // Drops both long-press tasks and the tap count; an already posted ClickPressTask
                // or ClickTimeoutTask stays queued.
                mClickCount = 0;
                resetTouchState();
                break;
            default:

                break;
        }


        return true;
    }

    /**
     * 重置触摸状态
     */
    private void resetTouchState() {
        outside = false;
        inside = false;
        isLongPressed = false;
        longPressStartTime = -1;
        //重置长按事件通知状态
        isMoveNotified = false;

    }

    private boolean isMoved() {
        Log.i(TAG, "isMoved: mDownInScreenX---" + downX + "---mCurrentInScreenX---" + currentX);
        // Example: down at (100,100), current at (108,112) gives dy 12 > 10, so the touch counts
        // as moved.
        return Math.abs(downX - currentX) > 10 || Math.abs(downY - currentY) > 10;
    }

    private boolean isInside(View v, float rawX, float rawY) {
        if (v == null) {
            return false;
        }
        int[] local = new int[2];
        // The screen rectangle is the view's location plus its width and height; Rect.contains
        // includes the left and top edges but not the right and bottom ones.
        v.getLocationOnScreen(local);
        int left = local[0];
        int top = local[1];
        int sx = left + v.getWidth();
        int sy = top + v.getHeight();
        Rect rect = new Rect(left, top, sx, sy);
        return rect.contains((int) rawX, (int) rawY);
    }

    /**
     * 点击超时时长
     */
    protected int getClickTimeout() {
        // Window in ms used both as the ClickTimeoutTask post delay and as its double-press test;
        // subclasses may override it.
        return 400;
    }

    public interface Callback {
        void onAction(int actionType);
    }
}
