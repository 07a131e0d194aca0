package com.galleza.soulmatch

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * Records the microphone to an AAC file for the voice card, date voice and lucky-ball recorders.
 * open() makes the recorder ready (it needs RECORD_AUDIO); startRecording writes to the given path;
 * stopRecording ends the take. The listener hears of each step on the main thread: the start, the
 * seconds recorded so far every 100 ms, and at the end the seconds recorded, 0 when the file is
 * missing or empty.
 */
class VoiceRecorder(private val listener: RecorderListener) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var recording = false
    private var filePath = ""
    private var startTime = 0L

    private val progressTask = object : Runnable {
        override fun run() {
            if (!recording) return
            listener.onRecordProgress(filePath, elapsedSeconds())
            mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    fun open() {
        if (recorder == null) {
            recorder = MediaRecorder()
        }
    }

    fun isOpened(): Boolean = recorder != null

    /**
     * Drops a take in progress without reporting it and leaves the recorder open and idle.
     */
    fun resetState() {
        mainHandler.removeCallbacks(progressTask)
        recording = false
        recorder?.reset() ?: open()
    }

    fun startRecording(path: String) {
        if (recording) return
        open()
        val mediaRecorder = recorder ?: return
        mediaRecorder.reset()
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder.setOutputFile(path)
        mediaRecorder.prepare()
        mediaRecorder.start()
        filePath = path
        startTime = System.currentTimeMillis()
        recording = true
        mainHandler.post { listener.onRecordStart(path) }
        mainHandler.postDelayed(progressTask, PROGRESS_INTERVAL_MS)
    }

    fun stopRecording() {
        if (!recording) return
        recording = false
        mainHandler.removeCallbacks(progressTask)
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // stop() throws when no audio was captured; the take then counts as empty.
            AppLog.error("VoiceRecorder.stopRecording(): ${e.message}")
        }
        recorder?.reset()
        val file = File(filePath)
        val duration = if (file.exists() && file.length() > 0) elapsedSeconds() else 0f
        val path = filePath
        mainHandler.post { listener.onRecordEnd(path, duration) }
    }

    fun release() {
        mainHandler.removeCallbacks(progressTask)
        recording = false
        recorder?.release()
        recorder = null
    }

    private fun elapsedSeconds(): Float = (System.currentTimeMillis() - startTime) / 1000f

    private companion object {
        const val PROGRESS_INTERVAL_MS = 100L
    }
}
