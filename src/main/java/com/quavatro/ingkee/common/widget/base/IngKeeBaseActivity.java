package com.quavatro.ingkee.common.widget.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.soulmatch.KeyboardHelper;

/**
 * Base of the login, web and share screens of the ingkee/tenon layers. mHandler runs on the main
 * thread; subclasses post to it and clear it in onDestroy.
 */
public class IngKeeBaseActivity extends AppCompatActivity {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Closes the soft keyboard of the activity's window.
     */
    protected void hideSoftInput(Activity activity) {
        KeyboardHelper.hideKeyboard(activity.getWindow().getDecorView());
    }
}
