/*
 * Creates a new HornPresenter bound to the given activity on each call.
 */
package com.galleza.soulmatch;

import android.app.Activity;

public class HornPresenterFactory {
    public static HornPresenter create(final Activity activity, String tag) {
        HornPresenter plgHornPresenter = new HornPresenter(activity);
        return plgHornPresenter;
    }
}
