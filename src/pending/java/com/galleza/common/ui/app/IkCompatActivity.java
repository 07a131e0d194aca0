/*
 * Applies window settings declared by a WindowConfig annotation on the runtime activity class.
 * onCreate reads the annotation after super.onCreate: fullScreen takes precedence over
 * translucent, and the light status bar flag is applied whenever the annotation is present. Each
 * setContentView overload then applies fitsSystemWindows once the content view is in place, so the
 * setting is reapplied whenever content changes.
 */
package com.galleza.common.ui.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.soulmatch.WindowConfig;
import com.galleza.soulmatch.WindowConfigHelper;

public class IkCompatActivity extends AppCompatActivity {
    private WindowConfig blockingAnnotation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyAnnotation();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyBlockingConfig();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyBlockingConfig();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyBlockingConfig();
    }

    private void applyAnnotation() {
        // getClass() returns the runtime subclass, so the annotation is looked up on the concrete
        // activity, not on this base class.
        blockingAnnotation = getClass().getAnnotation(WindowConfig.class);
        if (blockingAnnotation != null) {
            if (blockingAnnotation.fullScreen()) {
                WindowConfigHelper.setFullScreen(this);
            } else if (blockingAnnotation.translucent()) {
                WindowConfigHelper.setTranslucent(this);
            }
            WindowConfigHelper.setLightStatusBar(this, blockingAnnotation.lightStatusBar());
        }
    }

    private void applyBlockingConfig() {
        // Remains null for any setContentView call made before onCreate has read the annotation,
        // and such calls then change nothing.
        if (blockingAnnotation != null) {
            WindowConfigHelper.setFitsSystemWindows(this, blockingAnnotation.fitsSystemWindows());
        }
    }
}
