package com.galleza.soulmatch

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.galleza.soulmatch.devserver.DevServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.entity.account.LoginResultModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Follow and unfollow from the profile page, a blocked follow, and the nickname screen's empty-name rule,
 * against the local server. (The profile page itself keeps its data in ObjectBox, which has no
 * native library for Arm, so no test opens it.)
 */
@RunWith(RobolectricTestRunner::class)
class UserRelationTest {
    private lateinit var server: DevServer

    @Before
    fun setUp() {
        server = DevServer.start(0)
        ServerConfig.getInstance().setBaseUrl(server.baseUrl())
        for (id in listOf(7, 8)) {
            server.table("users")["$id"] = JsonObject().apply {
                addProperty("id", id)
                addProperty("nick", "user$id")
            }
        }
        UserManager.getInstance().saveLoginResult(LoginResultModel().apply {
            uid = 7
            session = "s7"
        })
        UserManager.getInstance().updateUser(UserModel(7, "user7", ""))
    }

    @After
    fun tearDown() {
        UserManager.getInstance().logout()
        ServerConfig.getInstance().setBaseUrl(null)
        server.stop()
    }

    private fun <T> await(data: LiveData<T>): T? {
        repeat(500) {
            data.value?.let { return it }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return data.value
    }

    private fun profileOf(id: Int): JsonObject = runBlocking {
        JsonParser.parseString(ApiRequester.service(UserApi::class.java).getUserInfo(id).data).asJsonObject
    }

    @Test
    fun followAndUnfollowChangeTheCounts() {
        assertEquals(true, await(UserRepository.Relation.follow(8)))
        assertEquals(1, profileOf(8)["fans_num"].asInt)
        assertEquals(1, profileOf(7)["follow_num"].asInt)
        // a second follow counts once
        assertEquals(true, await(UserRepository.Relation.follow(8)))
        assertEquals(1, profileOf(8)["fans_num"].asInt)

        assertEquals(true, await(UserRepository.Relation.unfollow(8)))
        assertEquals(0, profileOf(8)["fans_num"].asInt)
        assertEquals(0, profileOf(7)["follow_num"].asInt)
    }

    @Test
    fun aUserWhoBlockedMeCanNotBeFollowed() {
        // user 8 blocked user 7 on their side
        server.table("blocks")["8:7"] = JsonObject()
        assertEquals(false, await(UserRepository.Relation.follow(8)))
        assertEquals(0, profileOf(8)["fans_num"].asInt)

        server.table("blocks").remove("8:7")
        assertEquals(true, await(UserRepository.Relation.follow(8)))
    }

    @Test
    fun anEmptyNicknameIsRefusedWithoutARequest() {
        val screen = Robolectric.buildActivity(ChangeNicknameActivity::class.java).setup().get()
        val field = screen.findViewById<EditText>(R.id.change_nickname_edittext)!!
        assertEquals("user7", field.text.toString())
        screen.findViewById<View>(R.id.change_nickname_delete)!!.performClick()
        screen.findViewById<TextView>(R.id.bar_right_btn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", field.text.toString())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(server.requests().none { it.contains("profile") })
        assertTrue(!screen.isFinishing)
    }
}
