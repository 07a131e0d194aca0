package com.galleza.soulmatch.link

import com.galleza.soulmatch.base.BaseActivity

/**
 * Base of the video call screens: the camera state of the call, the video engine that the screen's
 * camera and beauty controls drive, and the task that runs when the controls have been left alone.
 * Only what the call screen's listeners use is here; the call screen's own body is not in the tree.
 */
abstract class BaseLinkVideoActivity : BaseActivity() {

    /** Camera state of the call; while the camera is off, the picture at [pictureMode] is sent. */
    class CameraState {
        var isCameraOpen = true
        var pictureMode: String? = null
    }

    /** The calls the camera and beauty controls make on the video engine of the call. */
    interface VideoControls {
        fun setSendPicture(send: Boolean, path: String?, pathHL: String?)
        fun enableBeauty(enable: Boolean)
        fun setParamBeauty(type: Int, value: Float)
        fun setParamFaceReshape(type: Int, value: Float)
    }

    val model = CameraState()

    /** Null until a video engine is attached to the call. */
    var videoManager: VideoControls? = null

    /** Posted 15 s after the last use of the controls; it runs [onControlsIdle]. */
    val goneTask = Runnable { onControlsIdle() }

    protected open fun onControlsIdle() {
    }
}
