/*
 * Tracks headset connections from system broadcasts and keeps MeetLiveComponent's wired and
 * Bluetooth flags current. After each broadcast it posts the combined connection state to
 * MeetLiveComponent.headsetState. Wired plug events are read from the intent's extras, while
 * Bluetooth events trigger a fresh query of the default adapter.
 */
package com.galleza.soulmatch

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HeadsetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppLog.debug("MeetLiveComponent.onReceive():$intent")
        if (intent?.action == null) return
        when (intent.action) {
            Intent.ACTION_HEADSET_PLUG -> {
                // A missing "state" extra defaults to 0, so only an explicit 1 marks the wired
                // headset as plugged in.
                val state = intent.getIntExtra("state", 0)
                val name = intent.getStringExtra("name") ?: "Unknown"
                val microphone = intent.getIntExtra("microphone", 0)
                AppLog.debug("MeetLiveComponent.onWiredReceive():$state")
                AppLog.debug("MeetLiveComponent.onWiredReceive():$name")
                AppLog.debug("MeetLiveComponent.onWiredReceive():$microphone")
                MeetLiveComponent.wiredHeadset.set(state == 1)
                // Posts the OR of both flags, so unplugging a wired headset while Bluetooth is
                // connected still reports true.
                MeetLiveComponent.headsetState.postValue(MeetLiveComponent.isConnected())
            }
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                // Reads the adapter's current HEADSET profile state instead of the intent's
                // extras.
                val state = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
                AppLog.debug("MeetLiveComponent.onWirelessReceive():$state")
                MeetLiveComponent.bluetoothHeadset.set(BluetoothProfile.STATE_CONNECTED == state)
                MeetLiveComponent.headsetState.postValue(MeetLiveComponent.isConnected())
            }
        }
    }

}
