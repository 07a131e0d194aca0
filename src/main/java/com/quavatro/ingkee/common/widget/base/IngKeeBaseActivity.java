package com.quavatro.ingkee.common.widget.base;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the login, web and share screens of the ingkee/tenon layers. mHandler runs on the main
 * thread; subclasses post to it and clear it in onDestroy.
 */
public class IngKeeBaseActivity extends AppCompatActivity {

    protected Handler mHandler = new Handler(Looper.getMainLooper());
}
