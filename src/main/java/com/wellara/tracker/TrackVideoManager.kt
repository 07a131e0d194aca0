/*
 * VideoManager subclass that records a TrackData event for each push, speaker, beauty, filter and
 * camera call, then passes the call to the base class unchanged. Every record is made before the
 * base call and carries a detail string of TAG, method name and arguments. Construction registers
 * the instance with OneTracker and records S_INIT.
 */
package com.wellara.tracker

import android.content.Context
import com.galleza.soulmatch.OneTracker
import com.quavatro.meelivevideo.VideoManager
import java.lang.ref.WeakReference

class TrackVideoManager(context: Context) : VideoManager(context) {

    init {
        // Held as a WeakReference so OneTracker does not keep the manager alive after its owner
        // drops it.
        OneTracker.videoManager = WeakReference(this)
        recordEvent(Event.S_INIT, "$TAG")
    }

    override fun startSend(srvUrl: String?, detectFastServer: Boolean) {
        recordEvent(Event.S_PUSH_BEGIN, "$TAG#startSend(srvUrl:$srvUrl,detectFastServer:$detectFastServer)")
        super.startSend(srvUrl, detectFastServer)
    }

    override fun stopSend() {
        recordEvent(Event.S_PUSH_END, "$TAG#stopSend()")
        super.stopSend()
    }

    override fun setUseSpeaker(enable: Boolean) {
        recordEvent(Event.S_SPEAKER, "$TAG#setUseSpeaker(enable:$enable)")
        super.setUseSpeaker(enable)
    }

    override fun setUseSpeaker(enable: Boolean, isCommunication: Boolean) {
        recordEvent(Event.S_SPEAKER, "$TAG#setUseSpeaker(enable:$enable,isCommunication:$isCommunication)")
        super.setUseSpeaker(enable, isCommunication)
    }

    override fun enableBeauty(flag: Boolean) {
        recordEvent(Event.S_FACE, "$TAG#enableBeauty(flag:$flag)")
        super.enableBeauty(flag)
    }

    override fun setParamBeauty(type: Int, value: Float) {
        recordEvent(Event.S_FACE, "$TAG#setParamBeauty(type:$type,value:$value)")
        super.setParamBeauty(type, value)
    }

    override fun setParamFaceReshape(type: Int, value: Float) {
        recordEvent(Event.S_FACE, "$TAG#setParamFaceReshape(type:$type,value:$value)")
        super.setParamFaceReshape(type, value)
    }

    override fun loadResourcePath(type: Int, path: String?): Boolean {
        recordEvent(Event.S_FILTER, "$TAG#loadResourcePath(type:$type,path:$path)")
        return super.loadResourcePath(type, path)
    }

    override fun setCameraFacing(facing: Int) {
        recordEvent(Event.S_CAMERA_CHANGE, "$TAG#setCameraFacing(facing:$facing)")
        super.setCameraFacing(facing)
    }

    override fun switchCameraFacing() {
        recordEvent(Event.S_CAMERA_CHANGE, "$TAG#switchCameraFacing()")
        super.switchCameraFacing()
    }

    override fun setSendPicture(isSend: Boolean, path: String?, hlPath: String?) {
        // Only turning picture sending on is recorded, as S_CAMERA_CLOSE; turning it off records
        // nothing but still reaches the base class.
        if (isSend) {
            recordEvent(Event.S_CAMERA_CLOSE, "$TAG#setSendPicture(isSend:$isSend,path:$path,hlPath:$hlPath)")
        }
        super.setSendPicture(isSend, path, hlPath)
    }

    private fun recordEvent(event: Event, s: String) {
        // Each call builds a new TrackData, which samples CPU and memory and reads networkLevel on
        // the calling thread.
        OneTracker.track(TrackData(event.event, event.seq, networkLevel(), s))
    }

    fun networkLevel(): Int {
        val netWorkChangeValue = getNetWorkChangeValue()
        return when {
            // Maps the base class's network change value to three levels: 0 or less gives -1, 15
            // or 30 gives 0, and 31 gives 1.
            netWorkChangeValue <= 0 -> -1
            netWorkChangeValue in 1..30 -> 0
            else -> 1
        }
    }

    companion object {
        private val TAG = TrackVideoManager::class.java.simpleName
    }
}
