package com.galleza.soulmatch

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.quavatro.ingkee.entity.account.LoginResultModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A "msg" push goes to the message listeners; in the background it also posts a notification whose
 * tap opens the chat with the sender.
 */
@RunWith(RobolectricTestRunner::class)
class MessagePushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @After
    fun tearDown() = UserManager.getInstance().logout()

    /** The push the long connection hands over (PushMessageRegistrar), as MessageRoutes sends it. */
    private fun push(taskId: Int, sender: Int) = PassThroughPushCenter.onPushMessage(
        """{"type":"msg","taskid":"$taskId","peerid":$sender,"sender":$sender,"abs":"hi",
        "link":"${MessageRouteHandler.buildUrl(sender)}","alert":{"title":"Ann","body":"hi","image":""}}""", "3")

    private fun await(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun aMessagePushReachesTheListenersAndInTheBackgroundItsNotificationOpensTheChat() {
        UserManager.getInstance().login(LoginResultModel().apply { uid = 20; session = "s20" })
        PushInitializer().onAppReady(app)
        val heard = mutableListOf<Int>()
        MessagePushDispatcher.getInstance().register(object : PushListener {
            override fun onPush(data: Any?) {
                heard += (data as PushModel).peerid
            }
        })

        FunctionRunnable.AppStateComponent.foregroundFlag.value = FunctionRunnable.AppStateComponent.IN_FOREGROUND
        push(901, 10)
        await { heard.size == 1 }
        assertEquals(0, notifications.allNotifications.size)

        FunctionRunnable.AppStateComponent.foregroundFlag.value = FunctionRunnable.AppStateComponent.IN_BACKGROUND
        push(902, 11)
        await { notifications.allNotifications.isNotEmpty() }
        // distinct: an earlier test in the sandbox may have run the app-ready step (one more handler)
        assertEquals(listOf(10, 11), heard.distinct())
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        // The tap's link reaches the router through the launcher, which routes it from itself.
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        MessageRouteHandler().route(launcher, tap.data!!, null, SettableLiveData())
        val chat = shadowOf(launcher).nextStartedActivity
        assertEquals(IMMessageListActivity::class.java.name, chat.component?.className)
        assertEquals(11, chat.getIntExtra("id", -1))
    }
}
