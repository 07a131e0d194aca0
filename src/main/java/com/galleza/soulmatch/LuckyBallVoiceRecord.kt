/*
 * Drives hold-to-record voice capture from a button. Pressing starts a VoiceRecorder that writes
 * to a time-based file in a cache folder named after dirId. Sliding up past a threshold marks the
 * take as canceled, and releasing stops it. The recorder's callbacks show and update a guide
 * layer, then pick the outcome: takes under 3 seconds or canceled ones go to onRecordCancel, and
 * the rest go to onRecordFinish. A call that is active or arrives mid-take blocks or cancels
 * recording.
 */
package com.galleza.soulmatch

import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.recordvoice.LuckyBallVoiceGuideLayer
import java.io.File

class LuckyBallVoiceRecord(
    dirId: Int,
    val listener: RecordStateListener,
    private val voiceLayerGroup: ViewGroup,
    voiceButton: View,
    private val checkPermission: (Boolean) -> Boolean
    = ::noCheckPermission
) {
    /**
     * This is cleared on each press, updated while the finger moves and read in onRecordEnd to
     * choose between finish and cancel.
     */
    private var isCanceling = false
    private var isRecording = false
    private val fileDir: File =
        FileUtils.getCacheFile(GlobalContext.getAppContext(),
            "${File.separator}${dirId}${File.separator}", false)
    private var startY = 0F
    /**
     * A finger moved up by more than this many pixels from where the press began marks the take as
     * canceled.
     */
    private val cancelDistance = 60.dpToPxInt()
    private val voiceGuideLayer : LuckyBallVoiceGuideLayer
    /**
     * When false, a press shows a hint instead of recording.
     */
    var isEnabled = true

    private val recorder = VoiceRecorder(RecordCallback())

    init {
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }

        voiceGuideLayer = LuckyBallVoiceGuideLayer(voiceLayerGroup.context)
        voiceGuideLayer.setMaxVoiceLength(60000L)
        voiceGuideLayer.setBackgroundResource(R.color.base_background)
        voiceButton.setOnTouchListener { view: View, event: MotionEvent ->
            val action = event.action

            Log.d("MessageVoiceButton", "onTouchEvent: action=$action")

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    if (isEnabled) {
                        if (LinkManager.isIdle() && !VideoLinkOne2OneActivity.isLinking()) {
                            view.isPressed = true
                            onTouchDown(event)
                        } else {
                            "正在通话中，暂无法使用该功能".showDelayed()
                        }
                    } else {
                        "当前没有选中用户，请选择后再录制".showDelayed()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    onTouchMove(event)
                }
                // ACTION_CANCEL is treated like a release, so a gesture taken over by a parent
                // view still stops the recorder.
                MotionEvent.ACTION_UP -> {
                    onTouchRelease()
                    view.isPressed = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    onTouchRelease()
                    view.isPressed = false
                }
            }
            // Returning true consumes every event, so this view keeps receiving the MOVE and UP
            // events after DOWN.
            true
        }
    }

    private fun getFilePath(): String {
        return File(fileDir, buildFileName()).absolutePath
    }

    private fun buildFileName(): String {
        return Md5Utils.md5String("${System.currentTimeMillis()}") + ".voc"
    }

    private fun onTouchDown(event : MotionEvent) {
        if (!LinkManager.linkCheck() || VideoLinkOne2OneActivity.isLinking()) {
            return
        }
        startY = event.y
        isCanceling = false
        startRecorder()
    }

    private fun onTouchMove(event : MotionEvent) {
        // For example, with startY 600 and a 180-px threshold, moving to y=400 gives 200 > 180 and
        // marks a cancel. Moving back below the threshold clears the flag again.
        setCanceling(startY - event.y > cancelDistance)
    }

    private fun onTouchRelease() {
        actionUp()
    }

    private inner class RecordCallback() : RecorderListener {
        override fun onRecordStart(path: String) {
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.BOTTOM
            voiceGuideLayer.show(voiceLayerGroup, lp)
            voiceGuideLayer.updateTime(0)
        }

        override fun onRecordProgress(path: String, level: Float) {
            // The truncated level is used both as the limit check against 60 and as the time shown
            // on the guide layer.
            val l = level.toInt()
            if (l >= 60) {
                stopRecorder()
            }
            // A call detected during recording forces a cancel, so onRecordEnd reports
            // onRecordCancel.
            if (!LinkManager.isIdle() || VideoLinkOne2OneActivity.isLinking()) {
                AppLog.infoDefault("LuckyBallVoiceRecord -> Phone or Video Call came from in Recording")
                cancelRecording()
            }
            voiceGuideLayer.updateTime(l)
        }

        override fun onRecordEnd(path: String, secs: Float) {
            voiceGuideLayer.dismiss()
            // The too-short hint is shown only when the user did not cancel; the listener is told
            // to cancel either way.
            if (secs < 3) {
                if (!isCanceling)
                    "录音时长不能低于3.0秒哦".showDelayed()
                listener.onRecordCancel()
            } else {
                if (!isCanceling) {
                    listener.onRecordFinish(path, secs)
                } else {
                    listener.onRecordCancel()
                }
            }
        }
    }

    private fun actionUp() {
        synchronized(this) {
            AppLog.infoDefault("PVoiceRecord.actionUp():$isRecording")
            stopRecorder()
        }
    }

    private fun startRecorder() {
        synchronized(this) {
            AppLog.infoDefault("PVoiceRecord.startRecorder():$isRecording")
            // A second press while recording, or a failed permission check, does nothing.
            if (isRecording || !checkPermission(true)) {
                return
            }
            // Told only when a take starts, so every start is followed by finish or cancel.
            listener.onRecordStart()

            // ensure reset call
            if (!recorder.isOpened()) {
                recorder.resetState()
            }
            isRecording = true

            recorder.startRecording(getFilePath())
        }
    }

    private fun stopRecorder() {
        synchronized(this) {
            AppLog.infoDefault("PVoiceRecord.stopRecorder():$isRecording")
            // Stopping only while recording makes repeated calls from release, cancel and progress
            // harmless.
            if (isRecording) {
                recorder.stopRecording()
                isRecording = false
            }
        }
    }

    private fun setCanceling(isCancel : Boolean) {
        isCanceling = isCancel
        voiceGuideLayer.setIsCanceling(isCancel)
    }

    /**
     * Both calls re-enter the same monitor, which JVM locks allow.
     */
    fun stopAndRelease() {
        synchronized(this) {
            stopRecorder()
            release()
        }
    }

    fun release() {
        synchronized(this) {
            AppLog.infoDefault("PVoiceRecord.release():$isRecording")
            recorder.release()
        }
    }

    /**
     * The canceling flag is set before stopping, so the end callback routes to onRecordCancel
     * whatever the length.
     */
    fun cancelRecording() {
        synchronized(this) {
            setCanceling(true)
            stopAndRelease()
        }
    }

    interface RecordStateListener {
        fun onRecordStart()
        fun onRecordFinish(path: String, secs: Float)
        fun onRecordCancel()
    }
}
