package com.galleza.soulmatch.link

import com.galleza.soulmatch.base.BaseActivity
import com.quavatro.meelivevideo.VideoManager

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
        /** The camera state before the call is answered: the same switch. */
        var isReady: Boolean
            get() = isCameraOpen
            set(value) {
                isCameraOpen = value
            }
    }

    val model = CameraState()

    /** Null until a video engine is attached to the call. */
    var videoManager: VideoManager? = null

    /** Posted 15 s after the last use of the controls; it runs [onControlsIdle]. */
    val goneTask = Runnable { onControlsIdle() }

    protected open fun onControlsIdle() {
    }
}
