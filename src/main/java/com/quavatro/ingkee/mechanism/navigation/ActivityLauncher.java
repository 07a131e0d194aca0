package com.quavatro.ingkee.mechanism.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen from any context: a context that is not an Activity starts it in a new task.
 * An intent that no activity handles throws ActivityNotFoundException, as Context.startActivity.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
