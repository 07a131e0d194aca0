/*
 * Bottom-sheet dialog that lets the user pick a birthday on a date wheel and preselects the wheel
 * from a birthday string. The constructor inflates the layout and looks up the wheel, so the wheel
 * exists before callers attach an age-change listener or call showWithBirth. showWithBirth shows
 * the dialog first and only then pushes the parsed date into the wheel.
 */
package com.quavatro.ingkee.common.widget;

import android.content.Context;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galleza.soulmatch.BirthdayUtils;
import com.quavatro.ingkee.business.user.account.ui.widget.date.DateWheelView;
import com.quavatro.tenon.login.ui.dialog.CustomBottomSheetDialog;
import com.galleza.soulmatch.AppLog;
import java.util.Calendar;

public class BirthSelectDialog extends CustomBottomSheetDialog {
    
    private DateWheelView dateWheelView;
    
    public BirthSelectDialog(@NonNull Context context) {
        super(context, R.style.BottomShowDialog);
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        initViews();
    }
    
    @LayoutRes private int getLayoutId() {
        return R.layout.dialog_birth_select;
    }
    
    private void initViews() {
        dateWheelView = (DateWheelView) findViewById(R.id.date_wheel);
    }
    
    /**
     * Parses the string with BirthdayUtils; if parsing gives no Calendar, or the wheel was not
     * found, the wheel keeps its current date.
     */
    private void updateBirthday(String birth) {
        Calendar calendar = BirthdayUtils.parseBirthday(birth);
        if (calendar == null || dateWheelView == null) {
            return;
        }
        
        // Calendar months start at 0, so one is added to give the wheel a 1-based month:
        // Calendar.MONTH 4 becomes 5. The debug lines below log the raw 0-based month.
        dateWheelView.setBirthday(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
        if (AppConfig.DEBUG) {
            AppLog.debug("setBirthDay:year" + calendar.get(Calendar.YEAR));
            AppLog.debug("setBirthDay:month" + calendar.get(Calendar.MONTH));
            AppLog.debug("setBirthDay:date" + calendar.get(Calendar.DATE));
        }
    }
    
    /**
     * If the layout has no date_wheel view, findViewById left the field null and the listener is
     * silently dropped.
     */
    public void setOnAgeChangeListener(DateWheelView.OnAgeChangeListener callback) {
        if (dateWheelView != null) {
            dateWheelView.setAgeChangeCallback(callback);
        }
    }
    
    public void showWithBirth(String birth) {
        show();
        // Reports the dialog display to VdsAgent right after show(), before the birthday is
        // applied.
        VdsAgent.showDialog(this);
        updateBirthday(birth);
    }
}
