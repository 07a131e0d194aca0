package com.galleza.soulmatch.home

import androidx.appcompat.app.AppCompatActivity
import com.galleza.soulmatch.MessageDateDialog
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

/**
 * The Dates tab of a woman (user 1): five men to pick, more behind verification; a message date
 * reaches the picked men, starts the cooldown and brings the next men; a voice date needs a voice.
 */
@RunWith(RobolectricTestRunner::class)
class DateUtilTest {
    private val home = HomeServer(1 to 0, 9 to 0, *(2..8).map { it to 1 }.toTypedArray())
    private val model = DateUtilViewModel()

    @After
    fun tearDown() = home.stop()

    @Test
    fun aMessageDateReachesThePickedMenAndStartsTheCooldown() {
        model.loadMessageDateUsers()
        home.until { model.messageDataExUsersLiveData.value != null }
        assertEquals(listOf(2, 3, 4, 5, 6), model.messageDateUsersLiveData.value!!.map { it.id })
        assertEquals(listOf(7 to 0, 8 to 0), model.messageDataExUsersLiveData.value!!.map { it.user.id to it.status })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = MessageDateDialog(activity) { _, _ -> }.apply { show() }
        model.sendDateMsgToUsers(dialog, "周末一起看电影")
        home.until { !dialog.isShowing && model.messageDateUsersLiveData.value!!.first().id == 7 }

        assertEquals(setOf(2, 3, 4, 5, 6), home.server.table("date_messages").values.map { it.get("to").asInt }.toSet())
        assertEquals(listOf(7, 8), model.messageDateUsersLiveData.value!!.map { it.id })
        home.until { model.appointmentState.value != null }
        assertTrue(!model.appointmentState.value!!.messageDateAvailable() && model.appointmentState.value!!.audioDateAvailable())
    }

    @Test
    fun aVoiceDateIsRefusedUntilAVoiceIsRecorded() {
        model.loadVoiceDateUsers()
        home.until { model.voiceDateUsersLiveData.value != null }
        var answer: Int? = null
        model.sendVoiceMsgToUsers { code, _ -> answer = code }
        home.until { answer != null }
        assertEquals(1, answer)

        home.server.table("chatup_voices")["1"] = JsonObject().apply {
            add("list", JsonArray().apply { add(JsonObject().apply { addProperty("chatup_vid", 1) }) })
        }
        answer = null
        model.sendVoiceMsgToUsers { code, _ -> answer = code }
        home.until { answer != null }
        assertEquals(0, answer)
        assertEquals((2..6).map { "1:$it" }.toSet(), home.server.table("greets").keys)
    }
}
