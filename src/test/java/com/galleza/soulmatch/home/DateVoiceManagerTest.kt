/*
 * Starts DateVoiceManagerActivity against a HomeServer holding user 1 and drives it by touch. It
 * long-presses a list row and confirms the dialog, taps the add button that opens
 * RecordDateVoiceDialog, and holds its record button. record() writes each take's file itself and
 * returns every candidate file, so a test can tell which one the recorder deleted. The
 * chatup_voices table and the server's request log show what reached the server, and route() makes
 * the list endpoint fail first and succeed after.
 */
package com.galleza.soulmatch.home

import android.Manifest
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.soulmatch.DateVoiceManagerActivity
import com.galleza.soulmatch.FileUtils
import com.galleza.soulmatch.Md5Utils
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RecordDateVoiceDialog
import com.galleza.soulmatch.devserver.DevServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The date voices: the stored ones are listed and a long press deletes one on the server (the last
 * one gone, the empty view shows); the recorder refuses a take that holds no second of audio, and
 * keeps its record button; a take is played, retried (deleted, the record button back) and kept
 * (uploaded and added to the list); a press refused the microphone leaves the sheet scrollable.
 */
@RunWith(RobolectricTestRunner::class)
class DateVoiceManagerTest {
    private val home = HomeServer(1 to 0)

    @After
    fun tearDown() = home.stop()

    @Test
    fun listsDeletesAndRefusesAnEmptyTake() {
        // Stores one voice for user 1 (id 1, 8 seconds) before the activity loads its list.
        home.server.table("chatup_voices")["1"] = JsonObject().apply {
            add("list", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("chatup_vid", 1); addProperty("url", ""); addProperty("duration", 8)
                    addProperty("status", 1); addProperty("mark", "hello")
                })
            })
        }
        val activity = Robolectric.buildActivity(DateVoiceManagerActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.dateVoiceRecyclerView)
        // Waits until the first row is bound; the long press needs its view.
        home.until { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // The long press raises an IkAlertDialog whose positive button confirms the delete.
        home.until { ShadowDialog.getLatestDialog() is IkAlertDialog }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        home.until { list.adapter!!.itemCount == 0 }
        // The delete reached the server: user 1's list there is now empty.
        assertEquals(0, home.server.table("chatup_voices")["1"]!!.getAsJsonArray("list").size())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dateVoiceEmptyView).visibility)

        val dialog = openRecorder(activity)
        // A 0 ms press writes no bytes, so the take holds no audio.
        record(dialog, 0)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.quavatro.ingkee.base.ui.R.id.toast_text)
        assertEquals(activity.getString(R.string.chat_audio_record_short), toast.text.toString())
        // The record area stays up, so the user can record again.
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.voiceDateRecordArea).visibility)
        // The refused take was never uploaded.
        assertEquals(0, home.server.requests().count { it.contains("/upload/voice") })
    }

    @Test
    fun aTakeIsPlayedRetriedAndKept() {
        val activity = Robolectric.buildActivity(DateVoiceManagerActivity::class.java).setup().get()
        val dialog = openRecorder(activity)
        val view = dialog.requireView()
        // Held for 1200 ms with 64 bytes written, so this take is accepted.
        val take = record(dialog, 1200)
        // The accepted take shows the edit area with its play, retry and finish buttons.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.voiceDateRecordEditArea).visibility)
        val play = view.findViewById<ImageView>(R.id.voiceDateRecordPlayBtn).apply { performClick() }
        // Playback has started once the button's drawable becomes the pause icon.
        home.until { shadowOf(play.drawable).createdFromResId == R.mipmap.ic_date_voice_record_pause }
        assertEquals(R.mipmap.ic_date_voice_record_pause, shadowOf(play.drawable).createdFromResId)
        view.findViewById<View>(R.id.voiceDateRecordRetryBtn).performClick()
        // Of all the candidate files, retry deletes just the one with the real take's name, hence
        // exactly one gone.
        home.until { take.any { !it.exists() } }
        assertEquals(1, take.count { !it.exists() })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.voiceDateRecordArea).visibility)

        // A second take after the retry, the one that is kept.
        record(dialog, 1200)
        view.findViewById<View>(R.id.voiceDateRecordFinishBtn).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.dateVoiceRecyclerView)
        home.until { list.adapter!!.itemCount == 1 }
        val voice = home.server.table("chatup_voices")["1"]!!.getAsJsonArray("list")[0].asJsonObject
        // The 1200 ms hold is stored as a duration of 1.
        assertEquals(1, voice.get("duration").asInt)
        assertTrue(voice.get("url").asString.contains("/files/voice/"))
    }

    @Test
    fun aFailedLoadRetriedShowsTheListWithoutTheErrorView() {
        // Every list load fails with a 500 until the route is replaced.
        home.server.route("GET", "/api/chatup_voice/list") { throw DevServer.ApiError(500, "busy") }
        val activity = Robolectric.buildActivity(DateVoiceManagerActivity::class.java).setup().get()
        val error = activity.findViewById<View>(R.id.dateVoiceErrorView)
        home.until { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)

        home.server.route("GET", "/api/chatup_voice/list") {
            JsonObject().apply {
                add("list", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("chatup_vid", 1); addProperty("url", ""); addProperty("duration", 8)
                        addProperty("status", 1); addProperty("mark", "hello")
                    })
                })
            }
        }
        // Retry loads again, this time through the succeeding route.
        error.findViewById<View>(R.id.errorRetry).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.dateVoiceRecyclerView)
        home.until { list.adapter!!.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun aPressWithoutTheMicrophoneLeavesTheSheetScrollable() {
        val activity = Robolectric.buildActivity(DateVoiceManagerActivity::class.java).setup().get()
        val dialog = openRecorder(activity)
        // Denied after openRecorder granted it, so the next press meets a refused microphone.
        shadowOf(activity.application).denyPermissions(Manifest.permission.RECORD_AUDIO)
        record(dialog, 0)
        val scroll = dialog.requireView().findViewById<View>(R.id.dateUtilScrollView)
        // onTouchEvent returning true shows the scroll view still takes touches.
        assertTrue(scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)))
    }

    /**
     * Grants the microphone, taps add, and waits until a RecordDateVoiceDialog fragment has a
     * view; single() fails if there are none or several.
     */
    private fun openRecorder(activity: DateVoiceManagerActivity): RecordDateVoiceDialog {
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.findViewById<View>(R.id.btnAddVoice).performClick()
        home.until { activity.supportFragmentManager.fragments.any { it is RecordDateVoiceDialog && it.view != null } }
        return activity.supportFragmentManager.fragments.filterIsInstance<RecordDateVoiceDialog>().single()
    }

    /**
     * Holds the record button for [millis]. Robolectric's MediaRecorder writes no audio, so the
     * test puts bytes where the take goes (the recorder names it by the md5 of its start time).
     */
    private fun record(dialog: RecordDateVoiceDialog, millis: Long): List<File> {
        val button = dialog.requireView().findViewById<View>(R.id.voiceDateRecordBtn)
        // The cache folder "/1/" in which the takes are expected.
        val folder = FileUtils.getCacheFile(dialog.requireContext(), "/1/", false)
        val from = System.currentTimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // The exact start time is unknown, so there is one candidate per millisecond from before
        // the press to after it; a press that takes 2 ms yields 3 files.
        val takes = (from..System.currentTimeMillis()).map { File(folder, Md5Utils.md5String(it.toString()) + ".voc") }
        // Bytes 0 to 63 go into every candidate, but only when millis > 0, so a 0 ms press leaves
        // the take empty.
        if (millis > 0) takes.forEach { it.writeBytes(ByteArray(64) { b -> b.toByte() }) }
        Thread.sleep(millis)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Runs the main looper's posted work for 300 ms after the release, so the recorder's
        // reaction lands before the caller's checks.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        return takes
    }
}
