/*
 * A callback for a touch on a view, with the event and an item position.
 */
package com.galleza.soulmatch;

import android.view.View;

public interface TouchListener {
    public void onTouch(View v, TouchEvent event, int position);
}
