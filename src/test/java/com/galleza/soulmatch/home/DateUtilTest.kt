/*
 * Runs a DateUtilViewModel against a HomeServer seeded with users and polls with home.until until
 * its LiveData fill. The message test loads the men, opens MessageDateDialog wired to
 * sendDateMsgToUsers, and sends a too-short text and then an accepted one. It then checks the
 * server's date_messages table and the reloaded list. The voice test sends before and after a
 * voice row is put in the chatup_voices table. Each test stops the server in tearDown.
 */
package com.galleza.soulmatch.home

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.MessageDateDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.viewmodel.DateUtilViewModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The Dates tab of a woman (user 1): five men to pick, more behind verification; a message date
 * (five characters at least) reaches the picked men, starts the cooldown and brings the next men; a voice date needs a voice.
 */
@RunWith(RobolectricTestRunner::class)
class DateUtilTest {
    /**
     * Ids 2 to 8 carry 1, while ids 1 and 9 carry 0. User 9 shares user 1's value and shows up in
     * none of the lists asserted below.
     */
    private val home = HomeServer(1 to 0, 9 to 0, *(2..8).map { it to 1 }.toTypedArray())
    private val model = DateUtilViewModel()

    @After
    fun tearDown() = home.stop()

    @Test
    fun aMessageDateReachesThePickedMenAndStartsTheCooldown() {
        model.loadMessageDateUsers()
        // Waits on the held-back users, the later of the two lists the load fills.
        home.until { model.messageDataExUsersLiveData.value != null }
        assertEquals(listOf(2, 3, 4, 5, 6), model.messageDateUsersLiveData.value!!.map { it.id })
        // Only 2 to 6 can be picked; 7 and 8 come back with status 0.
        assertEquals(listOf(7 to 0, 8 to 0), model.messageDataExUsersLiveData.value!!.map { it.user.id to it.status })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // as SendDateMessageClickListener opens it
        val dialog = MessageDateDialog(activity) { d, text -> model.sendDateMsgToUsers(d, text) }.apply { show() }
        val text = dialog.findViewById<EditText>(R.id.etMessageDateText)
        val send = dialog.findViewById<Button>(R.id.btnSendMessageDateText)
        // Waits for the dialog's layout to be attached, so the click reaches a live button.
        home.until { send.isAttachedToWindow }
        // Three characters, under the five-character minimum.
        text.setText("周末见")
        send.performClick()
        // Gives the main looper one second, so the refusal toast gets posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("请输入不少于5个字", ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.quavatro.ingkee.base.ui.R.id.toast_text).text)
        // The short text sent no batchsend request at all.
        assertEquals(0, home.server.requests().count { it.contains("batchsend") })
        Thread.sleep(600) // past the repeat-tap guard
        // Seven characters, enough to pass.
        text.setText("周末一起看电影")
        send.performClick()
        // The send is done once the dialog has closed and the list has moved on to the next men,
        // starting with 7.
        home.until { !dialog.isShowing && model.messageDateUsersLiveData.value!!.first().id == 7 }

        // One date message reached each picked man, 2 to 6.
        assertEquals(setOf(2, 3, 4, 5, 6), home.server.table("date_messages").values.map { it.get("to").asInt }.toSet())
        assertEquals(listOf(7, 8), model.messageDateUsersLiveData.value!!.map { it.id })
        home.until { model.appointmentState.value != null }
        // After a send, message dates are in cooldown while voice dates stay available.
        assertTrue(!model.appointmentState.value!!.messageDateAvailable() && model.appointmentState.value!!.audioDateAvailable())
    }

    @Test
    fun aVoiceDateIsRefusedUntilAVoiceIsRecorded() {
        model.loadVoiceDateUsers()
        home.until { model.voiceDateUsersLiveData.value != null }
        var answer: Int? = null
        model.sendVoiceMsgToUsers { code, _ -> answer = code }
        home.until { answer != null }
        // Code 1 is the refusal, since user 1 has no voice stored yet.
        assertEquals(1, answer)

        // Puts one voice, chatup_vid 1, under user 1's key so the next send has a voice to use.
        home.server.table("chatup_voices")["1"] = JsonObject().apply {
            add("list", JsonArray().apply { add(JsonObject().apply { addProperty("chatup_vid", 1) }) })
        }
        answer = null
        model.sendVoiceMsgToUsers { code, _ -> answer = code }
        home.until { answer != null }
        assertEquals(0, answer)
        // Greets are keyed "from:to", so this expects one greet from 1 to each of 2 to 6.
        assertEquals((2..6).map { "1:$it" }.toSet(), home.server.table("greets").keys)
    }
}
