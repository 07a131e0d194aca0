/*
 * Holds the state and actions of a one-to-one video link for a single Activity: room id, slot,
 * link records, call state, a warning state and heartbeat-driven stability. It also builds a
 * blurred portrait image in the cache directory and owns the ringtone and the ongoing
 * notification. Incoming socket messages arrive through onMessageArrival, are filtered by room and
 * dispatched by LinkManagerHolder, and come back through the subscription set up in
 * subscribeLinkMessages. Outgoing requests go through one lazily created requester and each takes
 * the next number from a shared counter. subscribeLinkMessages should be paired with
 * stopObserving, and showNotification with cancelNotification.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.soulmatch.link.model.LinkAlertMessage
import com.galleza.soulmatch.link.model.LinkFeeDeductionMessage
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.model.VideoCallCancelMessage
import com.galleza.soulmatch.link.model.VideoCallConnectMessage
import com.galleza.soulmatch.link.model.VideoCallGuideSendGiftMessage
import com.galleza.soulmatch.link.model.VideoCallLinkMessage
import com.galleza.soulmatch.link.model.VideoCallRefuseMessage
import com.galleza.soulmatch.link.model.VideoCallTimeoutMessage
import com.galleza.soulmatch.link.model.VideoEndMessage
import com.galleza.soulmatch.link.model.VideoLinkChangeMessage
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicLong
import com.galleza.soulmatch.AppHelpers.launchIo
import com.galleza.soulmatch.LiveSlot as LiveRoomInfo
import com.galleza.soulmatch.PortReceiver as LinkMessageSource
import com.galleza.soulmatch.PortSender as LinkRequester
import okhttp3.internal.closeQuietly
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class VideoLinkOne2OneModel(
        private val activity: Activity,
        private val uid: Int,
        var status: Int
) : LiveMessageListener, LiveRoomInfo {
    /**
     * "0" means no room; sendEndCall checks for it before sending a leave request.
     */
    private var liveId: String = "0"
    override var slot: Int = 0
    private var link: Link? = null
    private var activeLink: Link? = null
    private var callState: Int = -1
    /**
     * Only the first element of each pair is compared and combined in updateState; the string
     * travels along but is never read here.
     */
    private var mainState: Pair<Int, String> = Pair(0, "")
    private var secondaryState: Pair<Int, String> = Pair(0, "")
    private val stateLiveData = SettableLiveData<Pair<Int, String>>()

    private var subscription: Subscription? = null

    private val messageSourceLazy = lazy { LinkMessageSource(this) }
    private val muteLazy: Lazy<SettableLiveData<Boolean>> = lazy { SettableLiveData<Boolean>() }
    private val ringtoneLazy: Lazy<RingtonePlayer> = lazy { RingtonePlayer() }

    /**
     * Shared request counter starting at 0; every send method takes getAndIncrement, so requests
     * get 0, 1, 2… in send order even across threads.
     */
    private val sequence = AtomicLong(0L)
    private val requestLazy: Lazy<LinkRequester> = lazy {
        LinkRequester(this@VideoLinkOne2OneModel)
    }

    private var enabled: Boolean = true
    private var isReady: Boolean = true

    /**
     * Looked up through the repository for the peer uid on every read; nothing is cached.
     */
    val currentUser: UserModelEntity?
        get() = UserRepository.getInstance(uid).currentUser()

    val selfUser: UserModelEntity?
        get() = UserRepository.getInstance().currentUser()

    /**
     * Returns the file path at once, even when the file is still being written in the background,
     * so a caller may briefly see a missing or empty file. With no portrait the file is named
     * after the own uid, or 0 when there is no user, and filled with a black image. With a
     * portrait the file name comes from the URL and a blurred 576x1024 copy is fetched; an
     * existing non-empty file is reused in both cases.
     */
    val portraitPath: String
        get() {
            val portrait = selfUser?.portrait
            return if (portrait.isNullOrBlank()) {
                val dir = File(FileUtils.getCacheDirPath(activity))
                val file = File(dir, "${selfUser?.uid ?: 0}")
                if (!file.exists() || file.length() <= 0) {
                    launchIo {
                        saveBlankBitmap(file)
                    }
                }
                file.absolutePath
            } else {
                val dir = File(FileUtils.getCacheDirPath(activity))
                val file = File(dir, FileNames.tempName(portrait))
                if (!file.exists() || file.length() <= 0) {
                    val targetWidth = 576
                    val targetHeight = 1024
                    decodePortrait(
                            portrait,
                            file,
                            targetWidth,
                            targetHeight
                    )
                }
                file.absolutePath
            }
        }

    var ready: Boolean
        get() = isReady
        set(value) {
            isReady = value
        }

    var enable: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    /**
     * Writes a 576x1024 all-black JPEG, the same size decodePortrait targets, so callers get a
     * same-sized image either way.
     */
    private fun saveBlankBitmap(file: File) {
        FileOutputStream(file).use {
            val bitmap = Bitmap.createBitmap(576, 1024, Bitmap.Config.RGB_565)
            bitmap.eraseColor(android.graphics.Color.BLACK)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            bitmap.recycle()
        }
    }

    /**
     * The subscriber runs on the thread that delivers the result, because of CallerThreadExecutor,
     * so the JPEG write happens there. A failed fetch falls back to the black image, so the file
     * ends up with content in both outcomes.
     */
    private fun decodePortrait(url: String, outputFile: File, targetWidth: Int, targetHeight: Int) {
        Fresco.getImagePipeline().fetchDecodedImage(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setProgressiveRenderingEnabled(true)
                        .setPostprocessor(BlurredCropPostprocessor(targetHeight, targetWidth))
                        .build(), GlobalContext.getAppContext()
        ).subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                AppLog.debug(formatLogMessage("onNewResultImpl():${bitmap?.width}x${bitmap?.height}"))
                bitmap?.let {
                    val outputStream = FileOutputStream(outputFile)
                    it.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                    outputStream.closeQuietly()
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                AppLog.debug(formatLogMessage("onFailureImpl()"))
                saveBlankBitmap(outputFile)
            }
        }, CallerThreadExecutor.getInstance())
    }

    /**
     * Note the constructor order: height before width, matching the call in decodePortrait.
     */
    class BlurredCropPostprocessor(private val targetHeight: Int, private val targetWidth: Int) : BasePostprocessor() {
        // Scales the source to cover the target size, crops the centre and blurs the result.
        override fun process(sourceBitmap: Bitmap, bitmapFactory: PlatformBitmapFactory): CloseableReference<Bitmap> {

            sourceBitmap?.let { source ->
                val srcWidth = source.width
                val srcHeight = source.height
                // Picks the larger of the two scale factors so the scaled image covers the target.
                // Example: a 1000x1000 source and 576x1024 target gives 1024000 > 576000, so scale
                // = 1.024.
                val scale = if (srcWidth * targetHeight > srcHeight * targetWidth) {
                    targetHeight * 1f / srcHeight.toFloat()
                } else {
                    targetWidth * 1f / srcWidth.toFloat()
                }
                val scaleSize = Pair((srcWidth * scale).toInt(), (srcHeight * scale).toInt())
                // Offsets are half the overflow converted back to source pixels. Continuing the
                // example: scaled size 1024x1024, x = ((1024 - 576) / 1.024) / 2 = 218, y = 0.
                val offset = Pair((((scaleSize.first - targetWidth) / scale) / 2f).toInt(), (((scaleSize.second - targetHeight) / scale) / 2f).toInt())


                var bitmap: CloseableReference<Bitmap>? = null
                bitmapFactory?.let {
                    val x = offset.first
                    val y = offset.second

                    // Crops the same margin from both sides. Example: 1000 - 436 = 564 wide and
                    // 1000 high, which the matrix scales to about 577x1024.
                    val cropWidth = srcWidth - (x + x)
                    val cropHeight = srcHeight - (y + y)

                    val matrix = Matrix()
                    matrix.setScale(scale, scale)
                    bitmap = it.createBitmap(source, x, y, cropWidth, cropHeight, matrix, false)
                    // Blurs the new bitmap in place before it is handed back.
                    bitmap?.let {
                        process(it.get())
                    }
                }

                bitmap?.let {
                    return it
                }
            }

            // Reached only when no bitmap was created; the base class then does its default
            // handling.
            return super.process(sourceBitmap, bitmapFactory)
        }

        override fun process(bitmap: Bitmap) {
            bitmap?.let {
                // Box blur with 6 iterations and radius 6, changing the pixels directly.
                IterativeBoxBlurFilter.boxBlurBitmapInPlace(it, 6, 6)
            }
        }
    }

    /**
     * Starts the message source first, so socket messages reach onMessageArrival and are
     * dispatched. The subscription then receives ten message types on the main thread. Calling
     * this again overwrites the stored subscription without unsubscribing the old one.
     */
    fun subscribeLinkMessages(callback: (LinkMessage) -> Unit) {
        messageSource.start()

        subscription = LinkManagerHolder.instance()
                .observeTypes(VideoCallCancelMessage::class.java,
                        VideoCallRefuseMessage::class.java,
                        VideoCallTimeoutMessage::class.java,
                        LinkAlertMessage::class.java,
                        VideoCallLinkMessage::class.java,
                        VideoCallConnectMessage::class.java,
                        VideoLinkChangeMessage::class.java,
                        VideoEndMessage::class.java,
                        LinkFeeDeductionMessage::class.java,
                        VideoCallGuideSendGiftMessage::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(LinkMessageAction {
                    callback(it)
                })
                .subscribe(DefaultSubscriber("subscribe link message error."))
    }

    /**
     * Besides this model's own subscription, this also disposes the shared LinkManagerHolder
     * instance.
     */
    fun stopObserving() {
        messageSource.dispose()
        subscription?.unsubscribe()
        LinkManagerHolder.instance().dispose()
    }

    val liveValue: String
        get() = liveId

    fun setLive(liveId: String) {
        this.liveId = liveId
    }

    fun setLink(link: Link?) {
        this.link = link
    }

    fun getLink(): Link? {
        return link
    }

    fun setActiveLink(activeLink: Link?) {
        this.activeLink = activeLink
    }

    fun getActiveLink(): Link? {
        return activeLink
    }

    fun setCallState(callState: Int) {
        this.callState = callState
    }

    fun getCallState(): Int {
        return callState
    }

    /**
     * A new pair with the same first value is ignored, even if its text differs, so no duplicate
     * state is posted.
     */
    fun setMainState(mainState: Pair<Int, String>) {
        if (this.mainState.first == mainState.first) {
            return
        }

        this.mainState = mainState
        updateState()
    }

    fun setSecondaryState(secondaryState: Pair<Int, String>) {
        if (this.secondaryState.first == secondaryState.first) {
            return
        }

        this.secondaryState = secondaryState

        updateState()
    }

    private fun updateState() {
        // Secondary value 4 has priority. If main is also 1 the result is 3, otherwise 1. Main
        // value 1 alone gives 2, and every other combination resets to (0, ""). Example: main 1,
        // secondary 0 gives 2.
        val newState = when {
            secondaryState.first == 4 && mainState.first == 1 -> {
                Pair(3, "系统检测您的行为涉嫌违规，请停止")
            }
            secondaryState.first == 4 -> {
                Pair(1, "系统检测您的行为涉嫌违规，请停止")
            }
            mainState.first == 1 -> {
                Pair(2, "系统检测对方行为涉嫌违规，暂时屏蔽")
            }
            else -> {
                Pair(0, "")
            }
        }
        // postValue, so these setters may be called from any thread.
        stateLiveData.postValue(newState)
    }

    fun getStateLiveData() = stateLiveData

    override val live: String
        get() = liveId

    /**
     * A parsed message whose check() is true is dropped when it names another room. Messages whose
     * check() is false are dispatched whatever room they name, and unparseable events (null) are
     * ignored.
     */
    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        val linkManager = LinkManagerHolder
        linkManager.instance().parseEvent(event, type, message)?.let {
            if (it.check() && live != this.live) {
                AppLog.debug("VideoLinkOne2OneModel.onMessageArrival():${live} != ${liveId}, $event, $type, $message")
                return
            }
            linkManager.instance().dispatch(it)
        }
    }

    val next: AtomicLong
        get() = sequence

    fun cancelAll() {
        requester.release()
    }

    fun sendHangup() {
        LinkRequests.sendHangup(requester, this.live, next.getAndIncrement())
    }

    /**
     * Besides the socket heartbeat, an HTTP keep-alive is made. Its result updates the Boolean
     * live data only when the value changes, and a missing body counts as unstable (true). Error
     * 2609 is turned into a local VideoEndMessage through the same dispatcher, so subscribers end
     * the call as if the server had sent it.
     */
    fun sendHeartbeat() {
        LinkRequests.sendHeartbeat(requester, live, slot, next.getAndIncrement())

        requestKeepAlive(live, slot).observeOnce {

            if (it.isSuccess) {
                val heartbeatBean = it.data
                val isUnStable = heartbeatBean?.isUnStability ?: true
                if (isUnStable != getReadyLiveData().value) {
                    getReadyLiveData().value = isUnStable
                }
            } else if (it.errorCode == 2609) {
                LinkManagerHolder.instance().dispatch(VideoEndMessage(it.errorMsg ?: ""))
            }
        }
    }

    /**
     * The end-call request always goes out; the leave-room request only when a real room id was
     * set, that is, not "0" or blank.
     */
    fun sendEndCall() {
        LinkRequests.sendEndCall(requester, live, slot, next.getAndIncrement())
        if (live != "0" && live.isNotBlank()) {
            LinkRequests.leaveRoom(requester, live, next.getAndIncrement())
        }
    }

    fun unsubscribeAll() {
        requester.unsubscribe()
    }

    /**
     * Preloads into the cache before handing the same URL to the player, then starts playback.
     */
    fun setDefaultRingtone() {
        CacheUtils.preload("http://cdn.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")
        ringtonePlayer.setUrl("http://cdn.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")
        ringtonePlayer.play()
    }

    /**
     * Only stops the ringtone; the player instance stays for later use.
     */
    fun cancel() {
        ringtonePlayer.stop()
    }

    /**
     * Ongoing notification with a fixed id. The text includes the peer's nickname when there is
     * one and uses the plain text when it is blank. cancelNotification must use the same id to
     * remove it.
     */
    fun showNotification() {
        (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)?.let { notificationManager ->
            val nickname = currentUser?.nick ?: ""
            val content = when {
                nickname.isBlank() -> "您正在连麦中"
                else -> "您正在与${nickname}连麦中"
            }
            val builder = activity.notificationBuilder()
            builder.setContentTitle("花盼提醒您:")
            builder.setContentText(content)
            builder.setContentIntent(createContentIntent())
            builder.setWhen(System.currentTimeMillis())
            builder.setSmallIcon(R.drawable.ic_launcher)
            builder.setOngoing(true)
            notificationManager.notify(7377812, builder.build())
        }
    }

    /**
     * An implicit VIEW intent for the app's own scheme, limited to this package.
     * FLAG_UPDATE_CURRENT with request code 0 means repeated calls reuse and update one
     * PendingIntent.
     */
    private fun createContentIntent(): PendingIntent {
        val scheme = "soulmatch://app?pname=bringToFront"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme)).setPackage(activity.packageName)
        return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun cancelNotification() {
        (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)?.let { notificationManager ->
            notificationManager.cancel(7377812)
        }
    }

    /**
     * Created on first use, so cancelAll or unsubscribeAll may create a requester that has sent
     * nothing.
     */
    private val requester: LinkRequester
        get() = requestLazy.value

    private val messageSource: LinkMessageSource
        get() = messageSourceLazy.value

    /**
     * The Boolean live data that sendHeartbeat writes the stability flag to.
     */
    fun getReadyLiveData(): SettableLiveData<Boolean> = muteLazy.value

    private val ringtonePlayer: RingtonePlayer
        get() = ringtoneLazy.value

    /**
     * Adapts the Rx callback to the message lambda: the value is cast to LinkMessage, and null
     * values are skipped.
     */
    class LinkMessageAction<T>(private val callback: (LinkMessage) -> Unit) : Action1<T?> {
        override fun call(t: T?) {
            onMessage(t as LinkMessage?)
        }

        fun onMessage(linkMessage: LinkMessage?) {
            linkMessage?.let {
                callback.invoke(it)
            }
        }
    }
}
