/*
 * Drives a VoiceRecorder through a listener that appends "start" and "end <duration>" to a list,
 * then compares that list with what each scenario expects once the main looper has drained.
 * Progress callbacks append nothing, so only the start and end events are ever compared.
 */
package com.galleza.soulmatch

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A voice take reports its start and, when it ends, how long it lasted; an empty take lasts 0 s. */
@RunWith(RobolectricTestRunner::class)
class VoiceRecorderTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val events = mutableListOf<String>()
    private val recorder = VoiceRecorder(object : RecorderListener {
        override fun onRecordStart(filePath: String) {
            events.add("start")
        }

        override fun onRecordEnd(filePath: String, duration: Float) {
            events.add("end $duration")
        }

        override fun onRecordProgress(filePath: String, duration: Float) {
        }
    })

    @Test
    fun aTakeThatWroteNoAudioEndsWithZeroSeconds() {
        recorder.open()
        recorder.startRecording(folder.root.resolve("take.voc").path)
        recorder.stopRecording()
        // Runs the work queued on the main looper, so callbacks posted there land before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("start", "end 0.0"), events)
    }

    @Test
    fun stoppingWithoutATakeReportsNothing() {
        recorder.open()
        // No startRecording came first, so there is no take to end and the list must stay empty.
        recorder.stopRecording()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), events)
    }
}
