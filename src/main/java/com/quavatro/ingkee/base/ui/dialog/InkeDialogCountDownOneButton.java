/*
 * Extends the one-button dialog so that, once shown, its button label counts down each second and
 * the dialog closes itself when the count reaches zero. The Rx subscription is created in show and
 * torn down in dismiss, whichever comes first.
 */
package com.quavatro.ingkee.base.ui.dialog;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 带倒计时的单按钮Dialog，倒计时结束后自动关闭
 */
public class InkeDialogCountDownOneButton extends InkeDialogOneButton {

    private String confirmText;
    private int countDownSeconds = 5;
    private Subscription subscription;

    public InkeDialogCountDownOneButton(Context context) {
        super(context);
    }

    @Override
    public void setConfirmText(String txt) {
        // The text is stored because each tick rebuilds the label from it, so it should be set
        // before show.
        this.confirmText = txt;
        super.setConfirmText(txt);
    }

    public void setCountDownSeconds(int seconds) {
        this.countDownSeconds = seconds;
    }

    @Override
    public void show() {
        super.show();

        // A count of zero or below skips the timer, leaving the dialog open until dismissed some
        // other way.
        if (countDownSeconds <= 0) {
            return;
        }

        // interval emits 0, 1, 2 and so on, one per second from the start, and takeUntil passes
        // the matching tick through and then completes. With 5 seconds the label reads 5s down to
        // 0s over six ticks, and onCompleted dismisses it.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long tick) {
                        return tick == countDownSeconds;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onCompleted() {
                        // Cleared first so the dismiss below does not unsubscribe a finished
                        // subscription.
                        subscription = null;
                        InkeDialogCountDownOneButton.this.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscription = null;
                        InkeDialogCountDownOneButton.this.dismiss();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        updateCountdown(aLong);
                    }

                    private void updateCountdown(Long aLong) {
                        InkeDialogCountDownOneButton.this.confirmButton
                                .setText(InkeDialogCountDownOneButton.this.confirmText
                                        + "(" + (InkeDialogCountDownOneButton.this.countDownSeconds - aLong) + "s)");
                    }
                });
    }

    @Override
    public void dismiss() {
        // Unsubscribing stops the ticks when the dialog is closed early, so no further label
        // updates or second dismiss follow.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
        super.dismiss();
    }
}
