/*
 * Drives a like button whose behaviour depends on a loved flag. Before the flag is set, a tap only
 * reports onFirstLoveClick to the listener. Once setFirstLoved(true) marks the view loved, every
 * tap is counted and starts or extends a burst of two heart animations launched 660 ms apart. A
 * countdown timer checks the tap count every 500 ms, and when a check finds no new taps,
 * stopAndFlush reports the total through onMoreLoveClick and zeroes the counters. Animations play
 * only after both SVGA entities are supplied, and setDefault returns the view to its untouched
 * state.
 */
package com.galleza.soulmatch.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.R;
import com.opensource.iksvgaplayer.IKSVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 喜欢操作动画视图
 */
public class LoveAnimView extends ConstraintLayout {

    private Context context;
    private ImageView loveButton;
    private IKSVGAImageView firstAnimView;
    private IKSVGAImageView lastAnimView;
    private IKSVGAImageView loveAnimView;
    /**
     * Switches the tap handler from the first-click path to the counting path.
     */
    private boolean loved = false;
    /**
     * Allows one onFirstLoveClick per reset: it is cleared on the first unloved tap and set again
     * by setFirstLoved(false) or setDefault.
     */
    private boolean isFirstClick = true;
    private SVGAVideoEntity buttonEntity;
    private SVGAVideoEntity heartEntity;

    /**
     * Set by stopAndFlush and cleared when a new burst starts; the heart views read it in their
     * onStop callbacks.
     */
    private boolean animStopPending = false;
    private boolean countingDown = false;
    /**
     * Tap count seen at the previous check; a check that finds clickCount equal to it ends the
     * burst.
     */
    private int lastClickCount = 0;
    /**
     * Taps since the last flush, passed as the argument of onMoreLoveClick.
     */
    private int clickCount = 0;
    private CountDownTimer countDownTimer;
    private LoveClickListener loveClickListener;

    public LoveAnimView(Context context) {
        super(context);
        initView(context);
    }

    public LoveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoveAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with attachToRoot true puts the layout's children inside this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_love_anim, this, true);
        loveButton = findViewById(R.id.btn_love_anim_love);
        firstAnimView = findViewById(R.id.sv_love_anim_first);
        lastAnimView = findViewById(R.id.sv_love_anim_last);
        loveAnimView = findViewById(R.id.sv_love_anim_love);

        // The button animation plays a single pass so that its onFinished callback can restore the
        // static button.
        loveAnimView.setLoops(1);
        firstAnimView.setLoops(0);
        lastAnimView.setLoops(0);
        setupCallbacks();

        findViewById(R.id.btn_love_click).setOnClickListener(view -> {
            // Taps on an unloved view after the first are ignored until isFirstClick is set again.
            if (!loved) {
                AppLog.debug("LoveAnimView:没有设置已喜欢");
                if (isFirstClick) {
                    AppLog.debug("LoveAnimView:是首次点击");
                    isFirstClick = false;
                    if (loveClickListener != null) {
                        AppLog.debug("LoveAnimView:回调外面处理首次喜欢点击");
                        loveClickListener.onFirstLoveClick();
                    }
                }
            } else {
                // Each tap while loved counts toward the current batch; playAnimation restarts the
                // hearts only when no countdown is running.
                clickCount++;
                playAnimation();
            }
        });
    }

    /**
     * 设置首次喜欢
     *
     * @param firstLoved 为true时播放喜欢动画并开始点击计数（动画资源未设置时直接设为已喜欢），为false时重置首次点击
     */
    public void setFirstLoved(boolean firstLoved) {
        // False only re-arms the first-click report; the loved state and the counters are left as
        // they are.
        if (!firstLoved) {
            AppLog.debug("LoveAnimView:用户关系是拉黑，重置第一次点击");
            isFirstClick = true;
            return;
        }
        // Without both entities nothing can play, so the view goes straight to the pressed icon.
        if (hasEntities()) {
            if (!loved) {
                AppLog.debug("LoveAnimView:首次设置喜欢");
                // The button animation runs only on the change from unloved; a repeat call just
                // replays the hearts. This call adds no tap, so clickCount is unchanged.
                hideLoveButton();
            }
            playAnimation();
            loved = true;
        } else {
            setLovedWithoutAnim(true);
        }
    }

    /**
     * While a countdown runs, the hearts are already playing, so only startCountDown is reached,
     * and it returns early. A new burst clears animStopPending so the heart views' onStop
     * callbacks stop nothing.
     */
    private void playAnimation() {
        if (!countingDown) {
            animStopPending = false;
            // 播放点赞动画
            firstAnimView.startAnimation();
            // The Runnable is posted on firstAnimView, so the second heart view starts 660 ms
            // after the first.
            firstAnimView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastAnimView.startAnimation();
                }
            }, 660);
        }
        startCountDown();
    }

    /**
     * 设置默认状态
     */
    public void setDefault() {
        // The timer is cancelled before countingDown is cleared so no pending tick can flush after
        // the reset; unlike stopAndFlush, onMoreLoveClick is never called, so uncounted taps are
        // dropped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countingDown = false;
        setLovedWithoutAnim(false);
        clickCount = 0;
        lastClickCount = 0;
        isFirstClick = true;
        animStopPending = false;
        lastAnimView.stopAnimation();
        firstAnimView.stopAnimation();
        loveAnimView.stopAnimation();
    }

    private void startCountDown() {
        // The guard keeps one timer across repeated taps. Example: three taps between two ticks
        // leave clickCount 3 against lastClickCount 0, so that tick only records 3; the next tick
        // with no taps finds 3 == 3 and flushes 3.
        if (countingDown) return;
        countingDown = true;
        countDownTimer = new CountDownTimer(60 * 1000, 500) {
            @Override
            public void onTick(long l) {
                AppLog.debug("LoveAnimView:检查点击次数");
                checkClickCount();
            }

            @Override
            public void onFinish() {
                AppLog.debug("LoveAnimView:onCountDownFinish");
                // A burst still active after the full 60 s restarts the same timer for another
                // period; countingDown stays true.
                if (clickCount != lastClickCount) {
                    countDownTimer.start();
                }
                checkClickCount();
            }
        }.start();
    }

    /**
     * 停止播放动画，并上传点击流水
     */
    public void stopAndFlush() {
        AppLog.debug("LoveAnimView:停止播放并立即上传");
        // Nulling the timer and clearing countingDown lets the next tap start a fresh burst. A
        // count of 0 produces no callback.
        if (countDownTimer != null) {
            // 取消定时检查
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countingDown = false;
        if (loveClickListener != null && clickCount > 0) {
            AppLog.debug("LoveAnimView:回调onMoreLoveClick，上传更多点击次数" + clickCount);
            loveClickListener.onMoreLoveClick(clickCount);
        }
        clickCount = 0;
        animStopPending = true;
        lastClickCount = 0;
    }

    private void checkClickCount() {
        // lastClickCount is updated even after a flush; stopAndFlush has already zeroed
        // clickCount, so both end at 0.
        if (clickCount == lastClickCount) {
            AppLog.debug("LoveAnimView:当前点击计数与上次相同");
            stopAndFlush();
        }
        lastClickCount = clickCount;
    }

    private void hideLoveButton() {
        // The static button is hidden while the one-pass button animation plays; the onFinished
        // callback in setupCallbacks shows it again.
        loveAnimView.startAnimation();
        loveButton.setVisibility(INVISIBLE);
    }

    private void setupCallbacks() {
        // Only the button view's finish event and the heart views' stop events carry logic; the
        // other callbacks are empty.
        loveAnimView.setCallback(new SVGACallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
                // On finish the static button returns showing the pressed icon.
                loveButton.setVisibility(View.VISIBLE);
                setLovedWithoutAnim(true);
            }

            @Override
            public void onStop() {
            }
        });
        firstAnimView.setCallback(new SVGACallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStop() {
                // A heart view is stopped from its own onStop only while a flush has marked the
                // burst as over.
                if (animStopPending) {
                    firstAnimView.stopAnimation();
                }
            }
        });
        lastAnimView.setCallback(new SVGACallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStop() {
                if (animStopPending) {
                    lastAnimView.stopAnimation();
                }
            }
        });
    }

    /**
     * 设置喜欢状态，不播放动画
     *
     * @param loved 是否已经喜欢
     */
    public void setLovedWithoutAnim(boolean loved) {
        // Only the flag and icon change; no animation, timer or counter is touched, so setDefault
        // resets those separately.
        this.loved = loved;
        loveButton.setImageResource(loved ? R.mipmap.ic_home_love_pressed : R.mipmap.ic_home_love_normal);
    }

    private boolean hasEntities() {
        // Both entities are required because setFirstLoved starts the button and heart animations
        // together.
        return buttonEntity != null && heartEntity != null;
    }

    public void setLoveBtnEntity(SVGAVideoEntity entity) {
        buttonEntity = entity;
        loveAnimView.setVideoItem(buttonEntity);
    }

    public void setLoveHeartEntity(SVGAVideoEntity entity) {
        heartEntity = entity;
        // Both heart views play the same entity.
        firstAnimView.setVideoItem(heartEntity);
        lastAnimView.setVideoItem(heartEntity);
    }

    public void setOnLoveClickListener(LoveClickListener loveClickListener) {
        this.loveClickListener = loveClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any running animation is stopped and each of the three views has its drawable cleared
        // before the superclass detaches.
        if (firstAnimView.isAnimating()) {
            firstAnimView.stopAnimation();
        }
        firstAnimView.setImageDrawable(null);
        if (lastAnimView.isAnimating()) {
            lastAnimView.stopAnimation();
        }
        lastAnimView.setImageDrawable(null);
        if (loveAnimView.isAnimating()) {
            loveAnimView.stopAnimation();
        }
        loveAnimView.setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    /**
     * onFirstLoveClick fires at most once per reset, on a tap of an unloved view; onMoreLoveClick
     * receives the positive tap count of a finished burst.
     */
    public interface LoveClickListener {
        void onFirstLoveClick();

        void onMoreLoveClick(int more);
    }
}
