/*
 * Callback contract for activity lifecycle events; every method receives the activity, except
 * onSaveInstanceState, which gets only the outgoing Bundle; it is deprecated and restricted to the
 * library.
 */
package com.jl.common.interfaces;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

/**
 * Activity lifecycle listener
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@Deprecated
public interface ActivityLifeApi {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Bundle outState);
}
