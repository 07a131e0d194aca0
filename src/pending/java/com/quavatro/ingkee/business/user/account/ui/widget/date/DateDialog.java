/*
 * Wraps a DateWheelView, keeps the last formatted date it reports, and on dismissal sends that
 * date as the user's new birthday. Dismissal closes the dialog, cancels any held subscription,
 * then calls saveBirthday.
 */
package com.quavatro.ingkee.business.user.account.ui.widget.date;

import android.content.Context;

import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.base.ui.dialog.CommonDialog;
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import de.greenrobot.event.EventBus;

import rx.Subscription;

public class DateDialog extends CommonDialog {
    private Subscription subscription;
    private UserModel user;
    private String birthday;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().c(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelSubscription();
        saveBirthday();
    }

    private void saveBirthday() {
        // Nothing is sent when there is no user or the wheels never reported a date, nor when the
        // date equals the stored birth value.
        if (user == null || birthday == null) return;
        if (birthday.equals(user.birth)) return;

        // Only the birthday is filled in; the other arguments are null or -1, and subscribe() is
        // called without handlers, so the result is not observed.
        UserInfoCtrl.updateUserProfile(null, -1, null, -1, null, null, null, birthday, null, null).subscribe();
    }

    public void cancelSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Holds a date wheel; each date the user picks becomes the birthday saved on dismissal for the
     * current user.
     */
    public DateDialog(Context context) {
        super(context);
        // The user is read once here, so the comparison in saveBirthday uses this instance.
        user = UserManager.getInstance().getUser();
        DateWheelView wheel = new DateWheelView(context);
        // The callback also fires for dates after today, so such a date is saved as well.
        wheel.setAgeChangeCallback((age, constellation, birth) -> birthday = birth);
        setContentView(wheel);
    }
}
