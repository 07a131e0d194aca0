/*
 * Runs link mixing and drawing on its own HandlerThread and takes commands from a bound client
 * through a Messenger. handleMessage picks the action by each Message's what code, drives the
 * LinkMixer and LinkDrawer, and replies to request.replyTo when one is given. Mixer and drawer
 * callbacks become messages 4097 to 4099, which go to the client Messenger registered by command
 * 1. The companion's running flag gates the media commands: they are ignored until start sets it
 * and after stop clears it. Reset command 5 is queued both on create and on destroy.
 */
package com.galleza.soulmatch.link.service

import android.annotation.TargetApi
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.galleza.soulmatch.DrawerListener
import com.galleza.soulmatch.GlobalContext
import com.galleza.soulmatch.LinkDrawer
import com.galleza.soulmatch.LinkMixer
import com.galleza.soulmatch.MixerListener
import com.galleza.soulmatch.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.getForegroundFlag
import com.galleza.soulmatch.isForeground
import com.galleza.soulmatch.notificationBuilder
import com.galleza.soulmatch.observeUntil
import com.galleza.soulmatch.formatLogMessage
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

class LinkService : Service(), Handler.Callback,
        MixerListener, DrawerListener {
    /**
     * The thread, handler, messenger, mixer and drawer are created lazily in dependency order. The
     * first access to handler reads thread.looper, which starts the thread.
     */
    private val threadLazy = lazy {
        HandlerThread("LinkService").apply {
            start()
        }
    }

    private val thread: HandlerThread by threadLazy

    private val handlerLazy = lazy {
        Handler(thread.looper, this)
    }

    private val handler: Handler by handlerLazy

    /**
     * onBind returns this Messenger's binder, so client messages arrive at handler and run on the
     * service thread.
     */
    private val serverLazy = lazy {
        Messenger(handler)
    }

    private val server: Messenger by serverLazy

    /**
     * LinkMixer and LinkDrawer are given this service, which implements both MixerListener and
     * DrawerListener.
     */
    private val mixerLazy = lazy {
        LinkMixer(this)
    }

    private val mixer: LinkMixer by mixerLazy

    private val drawerLazy = lazy {
        LinkDrawer(this)
    }

    private val drawer: LinkDrawer by drawerLazy

    /**
     * Set from request.replyTo by command 1 and cleared by command 2. While it is null, the
     * listener callbacks send nothing.
     */
    private var clientMessenger: Messenger? = null

    /**
     * Each onDismissed sends the current count and then increments it. Command 5 resets it to 0.
     */
    private val dismissCounter = AtomicInteger()

    override fun onCreate() {
        AppLog.debug("LinkService.onCreate()")
        // Queues the reset so that it runs on the service thread, which creates the mixer and
        // drawer there.
        handler.sendEmptyMessage(5)
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLog.debug("LinkService.onStartCommand():$intent, $flags, $startId")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        AppLog.debug("LinkService.onBind():$intent")
        return server.binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppLog.debug("LinkService.onUnbind():$intent")
        // Drops any pending commands once the client unbinds. The thread keeps running until
        // onDestroy.
        handler.removeCallbacksAndMessages(null)
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        AppLog.debug("LinkService.onDestroy()")
        if (Build.VERSION.SDK_INT >= 26) {
            stopForegroundNow()
        }
        // Pending messages are cleared first, so the reset queued next is the last one. quitSafely
        // still delivers it, because it is already due.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessage(5)
        thread.quitSafely()
        super.onDestroy()
    }

    /**
     * Runs on the service thread. Commands 257 to 515 return with no reply while running is false.
     * Every other command, unsupported ones included, is answered when replyTo is set. Always
     * returns true, so the Handler does nothing further with the message.
     */
    override fun handleMessage(request: Message?): Boolean {
        if (request != null) {
            // The reply echoes the command with arg1 = 0, or -1 for an unsupported command
            val respone = Message.obtain()
            respone.what = request.what
            respone.arg1 = 0
            when (request.what) {
                // Reset: clears queued messages, the dismiss count, the mixer and the drawer.
                5 -> {
                    handler.removeCallbacksAndMessages(null)
                    dismissCounter.set(0)
                    mixer.stop()
                    drawer.clear()
                }

                257 -> {
                    if (!running.get()) return true
                    // arg1 and arg2 carry the high and low halves of a 64-bit value
                    try {
                        // Example: arg1 = 1 and arg2 = -1 give 4294967296 + 4294967295 =
                        // 8589934591. Masking arg2 keeps its sign bits out of the high half.
                        mixer.start(
                                ((request.arg1.toLong() shl 32) or (request.arg2.toLong() and 0xffffffffL)),
                                request.obj as Link
                        )
                    } catch (e: Exception) {
                        // A failed start, including an obj that is not a Link, is reported, and
                        // the reply still goes out with arg1 = 0.
                        CrashReport.postCatchedException(Exception("start send error", e))
                    }
                }

                258 -> {
                    if (!running.get()) return true
                    // Only arg1 == 1 means true; 0 or any other value means false. Command 259
                    // reads arg1 the same way.
                    mixer.setMuted(request.arg1 == 1)
                }

                259 -> {
                    if (!running.get()) return true
                    mixer.setSpeaker(request.arg1 == 1)
                }

                513 -> {
                    if (!running.get()) return true
                    try {
                        // Decodes the 64-bit value from arg1 and arg2 in the same way as command
                        // 257.
                        drawer.addLink(
                                ((request.arg1.toLong() shl 32) or (request.arg2.toLong() and 0xffffffffL)),
                                request.obj as Link
                        )
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(Exception("start draw error", e))
                    }
                }

                514 -> {
                    if (!running.get()) return true
                    // The cast here has no try block, so an obj that is not a Link throws out of
                    // handleMessage.
                    drawer.removeLink(request.obj as Link)
                }

                515 -> {
                    if (!running.get()) return true
                    // Volume arrives as an integer percent: arg1 = 75 gives 75 / 100.0f = 0.75f.
                    drawer.setVolume(request.arg1 / 100.0f)
                }

                1 -> {
                    // Only this Messenger receives the 4097 to 4099 callback messages.
                    clientMessenger = request.replyTo
                }

                2 -> {
                    clientMessenger = null
                }

                4 -> {
                    startForegroundNow()
                }

                3 -> {
                    stopForegroundNow()
                }

                else -> {
                    respone.arg1 = -1
                    respone.obj = "unsupported cmd ${request.what} here, request = $request"
                }
            }
            // A RemoteException thrown by send propagates out of handleMessage.
            request.replyTo?.send(respone)
        }

        return true
    }

    @TargetApi(26)
    private fun startForegroundNow() {
        AppLog.debug("LinkService.startForegroundNow()")
        // A blank result selects the generic text; otherwise the names are placed in the message.
        val name = drawer.getUserNames()
        val text: String = if (name.isBlank()) "您正在连麦中" else "您正在与${name}连麦中"
        val builder = notificationBuilder()
        builder.setContentTitle("花盼提醒您:")
        builder.setContentText(text)
        builder.setContentIntent(createContentIntent())
        builder.setWhen(System.currentTimeMillis())
        builder.setSmallIcon(R.drawable.ic_launcher)
        builder.setOngoing(true)
        // The id is fixed, so repeated calls replace one notification rather than adding more.
        startForeground(7377812, builder.build())
    }

    private fun createContentIntent(): PendingIntent {
        // Tapping the notification opens this route. FLAG_UPDATE_CURRENT with request code 0
        // reuses a single PendingIntent and updates its extras.
        val intent: Intent = RouterComponent.createViewIntent("soulmatch://app?pname=bringToFront")
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    @TargetApi(26)
    private fun stopForegroundNow() {
        AppLog.debug("LinkService.startForegroundNow()")
        // Passing true also removes the notification when leaving the foreground.
        stopForeground(true)
    }

    /**
     * A non-null code becomes the drawer's audio sid, and null is ignored.
     */
    override fun onCodeReceived(code: Int?) {
        AppLog.debug("LinkService.onGetLinkSid():$code")
        if (code != null) {
            drawer.setAudioSid(code)
        }
    }

    /**
     * arg1 is the count before the increment, so the first dismissal after a reset reports 0 and
     * the next one reports 1.
     */
    override fun onDismissed() {
        val respone = Message.obtain()
        respone.what = 4097
        respone.arg1 = dismissCounter.getAndIncrement()
        clientMessenger?.send(respone)
    }

    /**
     * Sends 4098 with the new size in arg1 and the Link in obj. Nothing is sent for a null link or
     * when no client is registered.
     */
    override fun onLinkAdded(link: Link?, size:Int) {
        if (link != null) {
            val respone = Message.obtain()
            respone.what = 4098
            respone.arg1 = size
            respone.obj = link
            clientMessenger?.send(respone)
        }
    }

    /**
     * The message has the same shape as in onLinkAdded but uses code 4099.
     */
    @Throws(RemoteException::class)
    override fun onLinkError(link: Link?, size: Int) {
        if (link != null) {
            val respone = Message.obtain()
            respone.what = 4099
            respone.arg1 = size
            respone.obj = link
            clientMessenger?.send(respone)
        }
    }

    companion object ServiceLauncher {
        /**
         * Shared by every service instance, since it lives in the companion. startAndBind sets it,
         * while stop or a failed start clears it.
         */
        private val running = AtomicBoolean()
        /**
         * JvmStatic lets Java call LinkService.start directly. The context defaults to the one
         * from GlobalContext.
         */
        @JvmStatic
        fun start(conn: ServiceConnection, context: Context = GlobalContext.getAppContext()) {
            // In the background, start waits for the flag to report 1; the observer returns
            // whether it started.
            if (!isForeground()) {
                getForegroundFlag().observeUntil {
                    AppLog.debug("前后台状态切换：$it".formatLogMessage())
                    (it == 1).also { flag ->
                        if (flag) {
                            startAndBind(conn, context)
                        }
                    }
                }
            } else {
                startAndBind(conn, context)
            }
        }

        private fun startAndBind(connection: ServiceConnection, context: Context) {
            // Set before the service exists, so commands sent right after binding are not ignored.
            running.set(true)
            val intent = Intent(context, LinkService::class.java)
            try {
                context.startService(intent)
                // BIND_IMPORTANT asks the system to treat the service as important to the client.
                context.bindService(intent, connection, Context.BIND_IMPORTANT)
            } catch (e: Exception) {
                // If start or bind throws, running is cleared and a started service is stopped.
                running.set(false)
                context.stopService(intent)
            }
        }

        @JvmStatic
        fun stop(conn: ServiceConnection, context: Context = GlobalContext.getAppContext()) {
            // Cleared first, so any media commands still queued in the service are ignored.
            running.set(false)
            val intent = Intent(context, LinkService::class.java)
            context.unbindService(conn)
            context.stopService(intent)
            // unbindService does not trigger onServiceDisconnected, so it is called here to let
            // the caller run its disconnect handling.
            conn.onServiceDisconnected(intent.component)
        }
    }
}
