package com.quavatro.ingkee.atom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galleza.soulmatch.DeviceInfoManager;

/**
 * Registered by DeviceInfoManager for connectivity changes: each change re-reads the network
 * part of the device state (the connection type the common request parameters carry).
 */
public class AtomNetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceInfoManager.getInstance().refreshNetwork();
    }
}
