/*
 * Detects Home and recent-apps presses by listening for the system broadcast that closes system
 * dialogs and reading its reason extra. Setting a listener registers a fresh receiver on the
 * stored context, replacing any earlier one.
 */
package com.quavatro.ingkee.mechanism.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键/recentApp键
 */
public class HomeWatcher {
    private Context context;
    private IntentFilter filter;
    private OnHomePressedListener listener;
    private HomeKeyReceiver listenerReceiver;

    public HomeWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        // Unregistering first keeps a single receiver registered, so repeated calls do not deliver
        // each event twice.
        if (listenerReceiver != null) {
            context.unregisterReceiver(listenerReceiver);
        }
        listenerReceiver = new HomeKeyReceiver();
        context.registerReceiver(listenerReceiver, filter);
    }

    public interface OnHomePressedListener {
        void onHomePressed();
        void onRecentAppsPressed();
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String globalActionsValue = "globalactions";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        /**
         * Only the homekey and recentapps reasons reach the listener. Other reasons such as
         * globalactions, a missing reason, or an unset listener are ignored. The listener field is
         * read at delivery time.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (listener != null) {
                        if (reason.equals(homeKeyValue)) {
                            listener.onHomePressed();
                        } else if (reason.equals(recentAppsValue)) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }
}
