/*
 * Text view that acts as a countdown button. setTime builds a one-second timer, and each click
 * then disables the view and starts that timer. Ticks show the seconds left, and finishing
 * re-enables the view with a retry label. reset and detaching cancel the running timer.
 */
package com.quavatro.ingkee.base.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class InkeCountDownTextView extends AppCompatTextView {

    private CountDownTimer countDownTimer;

    /**
     * Kept so reset can rebuild a timer of the same length.
     */
    private int totalSeconds;
    public InkeCountDownTextView(Context context) {
        super(context);
        applyDefaultStyle();

    }

    public InkeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle();
    }

    public InkeCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle();
    }

    private void applyDefaultStyle() {
        setText("获取验证码");
        setTextColor(Color.parseColor("#333333"));
        setEnabled(true);
    }

    public void setTime(int seconds) {
        this.totalSeconds = seconds;
        // For setTime(60) this counts 60000 ms in 1000 ms steps; each tick shows whole seconds
        // left, e.g. 59999 ms shows 59s.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                setTextColor(Color.parseColor("#999999"));
                setText((millisUntilFinished / 1000) + "s");
            }
            @Override
            public void onFinish() {
                ///倒计时结束恢复点击状态
                setEnabled(true);
                setClickable(true);
                setTextColor(Color.parseColor("#333333"));
                setText("重新获取");
            }
        };
    }

    @Override
    public boolean performClick() {
        // The countdown starts before the normal click handling, so click listeners run with the
        // view already disabled.
        startCountDown();
        return super.performClick();
    }

    /**
     * Does nothing until setTime has created a timer.
     */
    private void startCountDown() {
        ///开始倒计时
        if (countDownTimer != null) {
            //倒计时期间设置不可点击
            setEnabled(false);
            setClickable(false);
            countDownTimer.start();
        }
    }

    /**
     * 重置计时器为初始化状态
     */
    public void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            setTextColor(Color.parseColor("#333333"));
            setText("获取验证码");
            setEnabled(true);
            setClickable(true);
            // A fresh timer replaces the cancelled one, so the next click counts from the full
            // length again.
            setTime(totalSeconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        //取消倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
