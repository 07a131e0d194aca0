/*
 * Turns system broadcasts into AppEventBus events. Screen off and on post ScreenStateEvent(false)
 * and ScreenStateEvent(true), and connectivity changes post NetworkChangeEvent. Battery changes
 * post a CheckedState holding whether power is connected, but only when that value flips. init
 * builds the instance, and the constructor registers both receivers on the given context.
 */
package com.galleza.soulmatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

public class DeviceStateMonitor {

    private static DeviceStateMonitor instance;

    private Context appContext;
    private boolean isCharging = false;
    private boolean isPowerConnected = false;

    private DeviceStateMonitor(Context context) {

        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver fields are instance initializers, which run before this constructor body,
        // so both are already set when registered here.
        context.registerReceiver(screenReceiver, filter);
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state arrives right after
        // registering. Because isPowerConnected starts false, a device already charging posts
        // CheckedState(true) at once.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void init(Context context) {
        instance = new DeviceStateMonitor(context);
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                AppEventBus.getDefault().post(new ScreenStateEvent(false));

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                AppEventBus.getDefault().post(new ScreenStateEvent(true));
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                AppEventBus.getDefault().post(new NetworkChangeEvent());
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {

            }
        }

    };

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

                // Charging and full both count as power connected: status FULL gives isCharging
                // false but power true.
                boolean power = BatteryManager.BATTERY_STATUS_CHARGING == status || BatteryManager.BATTERY_STATUS_FULL == status;
                // An unchanged power state returns early, so repeated battery broadcasts post no
                // duplicate event.
                if (isPowerConnected == power) return;
                isPowerConnected = power;
                AppEventBus.getDefault().post(new CheckedState(isPowerConnected));
            }
        }
    };


}
