/*
 * Drives press-to-talk voice recording from a button's touch events. A press starts VoiceRecorder
 * writing a new file, an upward drag past cancelDistance marks the take as canceled, and lifting
 * or a cancel event stops it. VoiceRecordCallback then shows, updates and hides the
 * VoiceGuideLayer and reports finish or cancel to RecordStateListener. isRecording, guarded by
 * synchronized(this), keeps starts and stops paired, and isCanceling is read only when the
 * recorder reports the end.
 */
package com.galleza.soulmatch

import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.view.VoiceGuideLayer
import java.io.File

/**
 * checkPermission defaults to noCheckPermission, which always returns true, so recording starts
 * without a check unless a caller passes its own.
 */
class VoiceRecordHelper(
        folderId: Int,
        val recordListener: RecordStateListener,
        private val voiceLayerGroup: ViewGroup,
        voiceButton: View,
        private val checkPermission: (Boolean) -> Boolean = ::noCheckPermission) {
    private val recorder = VoiceRecorder(VoiceRecordCallback())
    /**
     * This is a cache subfolder named after folderId, and init creates it when missing so the
     * recorder has a directory to write into.
     */
    private val fileDir = FileUtils.getCacheFile(GlobalContext.getAppContext(), "${File.separator}$folderId${File.separator}", false)
    private var isRecording = false
    private var isCanceling = false

    // Upward swipe distance that switches the recording into cancel mode
    private val cancelDistance = dpToPxInt(60)
    private var startY = 0f

    private val voiceGuideLayer: VoiceGuideLayer

    interface RecordStateListener {
        fun onRecordStart()
        fun onRecordFinish(path: String, time: Float)
        fun onRecordCancel()
    }

    init {
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        voiceGuideLayer = VoiceGuideLayer(voiceLayerGroup.context).apply {
            // Sixty seconds, matching the stop at 60 seconds in onRecordProgress.
            setMaxVoiceLength(60 * 1000L)
            setBackgroundResource(R.color.base_background)
        }

        voiceButton.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val action = event.action
                Log.d("MessageVoiceButton", "onTouchEvent: action=$action")
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.isPressed = true
                        onTouchDown(event)
                    }
                    MotionEvent.ACTION_UP -> {
                        handleActionUp()
                        view.isPressed = false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        handleActionUp()
                        view.isPressed = false
                    }
                    MotionEvent.ACTION_MOVE -> onTouchMove(event)
                }
                // Consuming every event keeps MOVE and UP events coming to this listener after
                // DOWN.
                return true
            }
        })
    }

    private fun createFileName(): String {
        // Names are the MD5 of the current millisecond, so two takes started within the same
        // millisecond get the same path.
        return "${Md5Utils.md5String(System.currentTimeMillis().toString())}.voc"
    }

    private fun createFilePath(): String {
        return File(fileDir, createFileName()).absolutePath
    }

    private fun onTouchDown(event: MotionEvent) {
        // Touches are ignored unless linkCheck passes and no one-to-one video link is active, and
        // then neither recording starts nor startY resets.
        if (LinkManager.instance.linkCheck() && !VideoLinkOne2OneActivity.isLinking()) {
            startY = event.y
            isCanceling = false
            startRecorder()
        }
    }

    private fun onTouchMove(event: MotionEvent) {
        // Distance is measured upward from the press point. With cancelDistance at 150 px, a press
        // at y=500 dragged to y=320 gives 180, so cancel mode turns on, and dragging back under
        // 150 turns it off again.
        setCanceling(startY - event.y > cancelDistance)
    }

    private fun handleActionUp() {
        synchronized(this) {
            AppLog.debug("PVoiceRecord.actionUp():$isRecording")
            stopRecorder()
        }
    }

    private fun startRecorder() {
        synchronized(this) {
            AppLog.debug("PVoiceRecord.startRecorder():$isRecording")
            // The isRecording guard makes a second DOWN during a take do nothing.
            if (!isRecording && checkPermission.invoke(true)) {
                // Told only when a take starts, so every start is followed by finish or cancel.
                recordListener.onRecordStart()
                if (!recorder.isOpened()) {
                    recorder.resetState()
                }
                isRecording = true
                recorder.startRecording(createFilePath())
            }
        }
    }

    private fun stopRecorder() {
        synchronized(this) {
            AppLog.debug("PVoiceRecord.stopRecorder():$isRecording")
            if (isRecording) {
                recorder.stopRecording()
                isRecording = false
            }
        }
    }

    private fun setCanceling(isCanceling: Boolean) {
        this.isCanceling = isCanceling
        voiceGuideLayer.setIsCanceling(isCanceling)
    }

    fun stopAll() {
        synchronized(this) {
            // stopRecorder and release lock this again, and JVM monitors are reentrant, so the
            // nested synchronized blocks do not deadlock.
            stopRecorder()
            release()
        }
    }

    fun release() {
        synchronized(this) {
            AppLog.debug("PVoiceRecord.release():$isRecording")
            recorder.release()
        }
    }

    private inner class VoiceRecordCallback : RecorderListener {
        override fun onRecordStart(path: String) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            val params = LinearLayout.LayoutParams(-1, -2)
            params.gravity = Gravity.BOTTOM
            voiceGuideLayer.show(voiceLayerGroup, params)
            voiceGuideLayer.updateTimeTips(0)
        }

        override fun onRecordProgress(path: String, time: Float) {
            val seconds = time.toInt()
            // A progress time of 60.4 truncates to 60 and stops the take, and the time tip is
            // still updated with 60 afterward.
            if (seconds >= 60) {
                stopRecorder()
            }
            voiceGuideLayer.updateTimeTips(seconds)
        }

        override fun onRecordEnd(path: String, time: Float) {
            voiceGuideLayer.hide()
            // Takes shorter than one second are canceled with a toast even when not in cancel
            // mode.
            if (time < 1) {
                ToastHelper.showDelayed(GlobalContext.getString3(R.string.chat_audio_record_short))
                recordListener.onRecordCancel()
            } else {
                if (!isCanceling) {
                    recordListener.onRecordFinish(path, time)
                } else {
                    recordListener.onRecordCancel()
                }
            }
        }
    }
}
