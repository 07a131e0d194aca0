/*
 * A button-like text view for requesting a verification code: setTime builds a CountDownTimer from
 * a second count, a click starts it while disabling the view, each tick shows the remaining
 * seconds, and onFinish re-enables the view with retry text. resetCountDown cancels the running
 * timer, restores the idle state and rebuilds the timer from the stored seconds. Until setTime has
 * been called, a click only runs the normal click handling. Detaching from the window cancels the
 * timer.
 */
package com.galleza.soulmatch.riskcontrol.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PhoneAuthCountDownTextView extends AppCompatTextView {
    private CountDownTimer countDownTimer;
    private int totalSeconds;

    public PhoneAuthCountDownTextView(Context context) {
        super(context);
        resetToIdle();
    }

    public PhoneAuthCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetToIdle();
    }

    public PhoneAuthCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetToIdle();
    }

    private void resetToIdle() {
        setText("获取验证码");
        setTextColor(Color.parseColor("#FFFFFF"));
        setEnabled(true);
    }

    public void setEnable(boolean enable) {
        if (enable) {
            setText("获取验证码");
            setTextColor(Color.parseColor("#FFFFFF"));
            setEnabled(true);
            setClickable(true);
        } else {
            // The disabled branch leaves the text alone, so whatever is showing, such as a
            // countdown, stays visible in grey.
            setTextColor(Color.parseColor("#BBBBBB"));
            setEnabled(false);
            setClickable(false);
        }
    }

    public void setTime(int second) {
        totalSeconds = second;
        // The duration is in milliseconds, e.g. 60 becomes 60000 ms with a tick every 1000 ms.
        // Integer division in onTick truncates, so 59999 ms shows as "59s".
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                setTextColor(Color.parseColor("#BBBBBB"));
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setClickable(true);
                setTextColor(Color.parseColor("#FFFFFF"));
                setText("重新获取");
            }
        };
    }

    @Override
    public boolean performClick() {
        // The countdown starts before super.performClick, so the view is already disabled when
        // click listeners run.
        startCountDown();
        return super.performClick();
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            setEnabled(false);
            setClickable(false);
            countDownTimer.start();
        }
    }

    public void resetCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            setTextColor(Color.parseColor("#FFFFFF"));
            setText("获取验证码");
            setEnabled(true);
            setClickable(true);
            // A fresh timer is built from the saved totalSeconds, so the next click runs a full
            // countdown again.
            setTime(totalSeconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null) {
            // Cancelling stops later onTick and onFinish calls from changing a view that is no
            // longer attached.
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
