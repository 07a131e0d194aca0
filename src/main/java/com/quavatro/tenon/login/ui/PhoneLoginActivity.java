/*
 * Hosts a PhoneLoginView. onCreate reads the source and saved phone extras from the intent and
 * hands both to the view before calling onLayoutReady. Entry slides up from the bottom and exit
 * slides down. Pressing back posts a LoginPhoneBindEvent when the source is "LOGIN_PHONE_BIND" and
 * may clear the user session. onDestroy releases the view.
 */
package com.quavatro.tenon.login.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;
import com.galleza.soulmatch.UserManager;
import com.galleza.soulmatch.ScreenWindowUtils;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.ui.view.PhoneLoginView;

public class PhoneLoginActivity extends IngKeeBaseActivity {
    private String from = "";
    private String phone = "";
    private PhoneLoginView phoneLoginView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transition is overridden before the content is set, so the bottom push-in plays on
        // entry.
        setEnterAnimation();
        setContentView(R.layout.activity_phone_login);
        // Sizes the spacer view to the status bar height so the content starts below it.
        findViewById(R.id.statusBarSpace).setLayoutParams(new LinearLayout.LayoutParams(0, ScreenWindowUtils.getStatusBarHeight(this)));
        // getStringExtra returns null when the extra is absent, which replaces the "" defaults;
        // the back-press check compares constant-first, so a null source is handled.
        from = getIntent().getStringExtra("FROM_PHONE_LOGIN");
        phone = getIntent().getStringExtra("SET_PHONE_NUMBER");
        phoneLoginView = (PhoneLoginView) findViewById(R.id.layout_phone_view);
        phoneLoginView.loginSource = from;
        phoneLoginView.savedPhone = phone;
        // Called only after both fields are assigned, so the view sees the source and phone when
        // it prepares its layout.
        phoneLoginView.onLayoutReady();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the slide-down exit transition applies to this finish.
        setExitAnimation();
    }

    @Override
    public void onDestroy() {
        // The view is released before the base class tears the activity down.
        phoneLoginView.release();
        super.onDestroy();
    }


    private void setEnterAnimation() {
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.empyt_anim);
    }

    private void setExitAnimation() {
        this.overridePendingTransition(R.anim.empyt_anim, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        if ("LOGIN_PHONE_BIND".equals(from)) {
            EventBus.getDefault().post(new LoginPhoneBindEvent(true));
        }
        hideKeyboardIfShown();
        super.onBackPressed();
    }

    private void hideKeyboardIfShown() {
        // Clears the session only when setup() returns true and UserManager reports a logged-in
        // user; otherwise nothing happens here.
        if (phoneLoginView.setup()) {
            if (UserManager.getInstance().isLoggedIn()) {
                phoneLoginView.clearUserSession();
            }
        }
    }
}
