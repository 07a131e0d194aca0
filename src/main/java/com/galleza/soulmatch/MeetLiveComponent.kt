/*
 * Sets up the video SDK and headset tracking as an application module. On app create it loads the
 * SDK libraries and passes in the context, app name, log listener and, when logged in, the UID.
 * onLogin sets the UID again once a user exists. On app ready it copies bundled assets into the
 * cache, registers HeadsetReceiver, seeds the headset flags, and starts the device-adaptation
 * cache. The companion object holds the state shared with HeadsetReceiver and SdkLogListener.
 */
package com.galleza.soulmatch

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import com.quavatro.meelivevideo.VideoEngine
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback
import com.quavatro.meelivevideo.utilities.SDKToolkit
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

class MeetLiveComponent : ApplicationModule() {

    private val headsetReceiver = HeadsetReceiver()

    override fun onAppCreate(application: Application) {
        VideoEngine.loadLibraries()
        SDKToolkit.setApplicationContext(application)
        SDKToolkit.setAppName("soulmatch")
        SDKToolkit.setLogListener(SdkLogListener)
        // With no logged-in user, the UID stays unset here and onLogin supplies it later.
        if (UserManager.getInstance().isLoggedIn) {
            SDKToolkit.setUID(UserManager.getInstance().loginUid.toString())
        }
    }

    override fun onLogin() {
        if (UserManager.getInstance().isLoggedIn) {
            SDKToolkit.setUID(UserManager.getInstance().loginUid.toString())
        }
    }

    override fun onAppReady(application: Application) {
        // Each name serves both as the asset path and as the cache file name.
        val fileList = arrayListOf("fake_video_cover.png", "337-20-5f7800ed34db571f97709eb112d3c79b.lic")
        for (fileName in fileList) {
            // Each file has its own try, so one failed copy does not stop the next. A failure only
            // logs and shows a storage-permission toast.
            try {
                copyAssetIfMissing(application, fileName)
            } catch (e: Exception) {
                AppLog.error("MeetLiveComponent.releaseResource():error=" + e.message)
                ToastHelper.showDelayed("请打开存储读写权限")
            }
        }
        registerHeadsetReceivers(application)

        // Both adaptation callbacks only log their code and info.
        AdaptConfigMgr.getInstance().setContext(application)
                .initCache(object : AdaptReqCallback {

                    override fun onAdaptReqSuccess(code: Int, adaptInfo: String?) {
                        AppLog.debug("AdaptConfigMgr.onAdaptReqSuccess():$code, $adaptInfo")
                    }

                    override fun onAdaptReqFailure(code: Int, errorInfo: String?) {
                        AppLog.debug("AdaptConfigMgr.onAdaptReqFailure():$code, $errorInfo")
                    }

                })
    }

    @Suppress("DEPRECATION")
    private fun registerHeadsetReceivers(application: Application) {
        val intent = IntentFilter()
        intent.addAction(AudioManager.ACTION_HEADSET_PLUG)
        intent.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        application.registerReceiver(headsetReceiver, intent)
        // The receiver only hears changes after registration, so the current state is read once
        // here. With no adapter the safe call skips this, and the Bluetooth flag keeps its prior
        // value, false on first start.
        BluetoothAdapter.getDefaultAdapter()?.run {
            val state = getProfileConnectionState(BluetoothProfile.HEADSET)
            AppLog.debug("MeetLiveComponent.onWirelessReceive():$state")
            bluetoothHeadset.set(BluetoothProfile.STATE_CONNECTED == state)
        }
        val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        AppLog.debug("MeetLiveComponent.onWiredReceive():" + if (audioManager.isWiredHeadsetOn) 1 else 0)
        wiredHeadset.set(audioManager.isWiredHeadsetOn)
        // Observers get the seeded combined state without waiting for the first broadcast.
        headsetState.postValue(isConnected())
    }

    @Throws(IOException::class)
    private fun copyAssetIfMissing(application: Application, assetName: String) {
        val cacheFile = FileUtils.getCacheFile(application, assetName)
        // A file that already exists is kept as is and never recopied.
        if (!cacheFile.exists()) {
            val input = application.resources.assets.open(assetName)
            val output = FileOutputStream(cacheFile)
            // If copyStream throws, the finally block closes both streams and deletes the partial
            // file. Without the delete, exists() would be true on the next start and the broken
            // copy would be kept. The exception still reaches onAppReady's catch.
            var copied = false
            try {
                FileUtils.copyStream(input, output)
                copied = true
            } finally {
                FileUtils.closeQuietly(input, output)
                if (!copied) cacheFile.delete()
            }
        }
    }

    /**
     * State shared between this module, HeadsetReceiver and SdkLogListener. Both flags are written
     * from broadcasts and from registerHeadsetReceivers.
     */
    companion object {

        /** 是否是有线耳麦  */
        internal val wiredHeadset = AtomicBoolean()

        /** 是否是蓝牙耳麦  */
        internal val bluetoothHeadset = AtomicBoolean()


        /**
         * True when either kind of headset is connected.
         */
        fun isConnected(): Boolean = wiredHeadset.get() || bluetoothHeadset.get()

        /** 耳麦连接状态  */
        val headsetState = SettableLiveData<Boolean>(isConnected())

        /** 视频 SDK 最近一条日志  */
        var headsetInfo = ""

    }

}
