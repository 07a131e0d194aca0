package com.galleza.soulmatch

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Follow and unfollow from the profile page, a blocked follow, who visited me, and the nickname
 * screen's empty-name rule, against the local server. (The profile page itself keeps its data in
 * ObjectBox, which has no native library for Arm, so no test opens it.)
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
    fun aVisitShowsInWhoVisitedMe() {
        // user 8 opens user 7's page: the page reports the visit as UserInfoActivity does
        await(SettableLiveData<Boolean>().also { done ->
            ApiRequester.request(UserAccessApi::class.java, { uploadAccess(8, 7) }, { done.postValue(true) })
        })
        val network = ShadowNetworkCapabilities.newInstance()
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, network)

        val context = RuntimeEnvironment.getApplication()
        UserWatchMeActivity.IntentLauncher(context, true).start()
        val screen = Robolectric.buildActivity(UserWatchMeActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.watchMeUserRecyclerView)!!
        repeat(300) {
            if ((list.adapter?.itemCount ?: 0) > 0) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)!!
        assertEquals("user8", row.findViewById<TextView>(R.id.userName)!!.text.toString())
        assertEquals("1次", row.findViewById<TextView>(R.id.userWatchMeCount)!!.text.toString())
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
