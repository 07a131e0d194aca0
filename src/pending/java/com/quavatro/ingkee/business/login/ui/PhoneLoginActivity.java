/*
 * Hosts the phone login view. It slides the view in from the bottom on open and out on finish, and
 * gives it the FROM_PHONE_LOGIN intent extra before init. When that extra equals LOGIN_PHONE_BIND,
 * leaving with back hands a LoginPhoneBindEvent marked false to the default EventBus before normal
 * back handling.
 */
package com.quavatro.ingkee.business.login.ui;

import com.galleza.soulmatch.R;
import com.quavatro.ingkee.business.login.event.LoginPhoneBindEvent;
import com.quavatro.ingkee.business.login.ui.view.PhoneLoginView;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 功能 :手机登陆模块
 */
public class PhoneLoginActivity extends IngKeeBaseActivity {
    private PhoneLoginView loginView;
    private String fromPage = "";

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyEnterAnimation();
        setContentView(R.layout.activity_phone_login);
        // getStringExtra can give null. The constant-first equals in onBackPressed handles that.
        fromPage = getIntent().getStringExtra("FROM_PHONE_LOGIN");
        loginView = (PhoneLoginView) findViewById(R.id.layout_phone_view);
        loginView.fromPage = fromPage;
        loginView.init();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must run right after finish to apply, so it follows
        // super.finish.
        applyExitAnimation();
    }

    @Override
    protected void onDestroy() {
        // The view is released before the superclass teardown runs.
        loginView.release();
        super.onDestroy();
    }

    private void applyEnterAnimation() {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.empyt_anim);
    }

    private void applyExitAnimation() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        if ("LOGIN_PHONE_BIND".equals(fromPage)) {
            EventBus.getDefault().d(new LoginPhoneBindEvent(false));
        }
        super.onBackPressed();
    }
}
