/*
 * Holds an action string with a Bundle of extras in two public, mutable fields.
 */
package com.galleza.soulmatch;

import android.os.Bundle;

public class ActionPayload {
    public String action;
    public Bundle extras;

    public ActionPayload(String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }
}
