/*
 * Bridges JavaScript running in an in-app web view to native screens and dialogs. Pages call
 * sendInkeNativeInfo with a JSON string, which is pushed into a serialized subject. The string is
 * parsed on an IO thread into one of the nested action classes according to its "action" field,
 * and that action runs on the main thread against the web view. Most action classes pair a name
 * with a data payload and first check that any positive uid matches the logged-in user and that
 * the top activity is usable. Actions that report back build a response class whose response()
 * calls the page's sendInkeJsInfo through a javascript: URL. Messages with an unknown action name
 * are forwarded unchanged as LegacyAction, and the stream is cancelled on the first detach after
 * the web view attaches.
 */
package com.quavatro.ingkee.common.widget.webkit

import android.os.Bundle
import android.webkit.JavascriptInterface

import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.fragment.app.FragmentActivity

import com.galleza.soulmatch.SignInManager
import com.galleza.soulmatch.DialogCallback
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.MediaPickDialog
import com.galleza.soulmatch.PrivacySettingActivity
import com.galleza.soulmatch.SoulmatchShareData
import com.galleza.soulmatch.JsonUtils
import com.galleza.soulmatch.TimelinePostDialog
import com.galleza.soulmatch.ActivityStack
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.UserInfoEditActivity
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.ViewModelHelper
import com.galleza.soulmatch.UserMedalApi
import com.galleza.soulmatch.ZmxyUriHandler
import com.galleza.soulmatch.bean.PaymentBean
import com.galleza.soulmatch.family.FamilyEntryActivity
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.track.ChargeResultTrack
import com.galleza.soulmatch.user.charge.UserChargeModel
import com.galleza.soulmatch.user.idcard.UserIdCardActivity
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.widget.view.SoulmatchShareDialog
import com.quavatro.ingkee.dialog.H5ActivityShareDialog
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

/**
 * The constructor wires the whole message pipeline, so JavaScript calls must reach this instance's
 * sendInkeNativeInfo for any action to run.
 */
class SoulmatchJavaScript(private val webView: InKeWebView) : ProguardKeep {
    /**
     * Serialized so that concurrent onNext calls from the bridge thread are safe. It is created
     * lazily but first touched in init, so it exists before any message can arrive.
     */
    private val subject: Subject<String, String> by lazy { PublishSubject.create<String>().toSerialized() }

    /**
     * JS cmd.
     */
    interface BaseAction : ProguardKeep {
        /**
         * The pipeline in init calls this on the main thread, so implementations start activities
         * and show dialogs directly.
         */
        fun action(webView: InKeWebView)
    }

    init {
        // Buffers bursts instead of dropping them, parses on an IO thread, then executes on the
        // main thread. Kept in a local so the detach listener below can cancel it.
        val subscription = subject
            .onBackpressureBuffer()
            .observeOn(Schedulers.io())
            .filter { string -> string.isNotBlank() }
            .map { string ->
                val baseAction: BaseAction? = try {
                    val gson = Gson()
                    // Parses twice: once into a JsonObject only to read the action name, then into
                    // the chosen class. For example, {"action":"userpage","data":{"uid":7}}
                    // becomes a UserPageAction whose PageData has uid 7. A missing "action" key
                    // gives null and falls to LegacyAction; input that isn't a JSON object throws
                    // and lands in the catch.
                    when (gson.fromJson(string, JsonObject::class.java).get("action")?.asString) {
                        ACT_ZMXY -> gson.fromJson(string, ZMXYAction::class.java)
                        ACT_USER_VERIFY -> gson.fromJson(string, UserVerifyAction::class.java)
                        ACT_USER_PROFILE -> gson.fromJson(string, UserProfileAction::class.java)
                        ACT_USER_DAILY -> gson.fromJson(string, UserDailyAction::class.java)
                        ACT_USER_PAGE -> gson.fromJson(string, UserPageAction::class.java)
                        ACT_USER_INVITE -> gson.fromJson(string, UserInviteAction::class.java)
                        ACT_SHARE_WITH -> gson.fromJson(string, ShareWithAction::class.java)
                        ACT_PAY_WITH -> gson.fromJson(string, PayWithAction::class.java)
                        ACT_IS_SUPPORT -> gson.fromJson(string, IsSupportAction::class.java)
                        ACT_TIMELINE_POST -> gson.fromJson(string, TimelinePostAction::class.java)
                        ACT_TIMELINE_RECOMMEND -> gson.fromJson(string, TimelineRecommendAction::class.java)
                        ACT_TO_PRIVACY -> gson.fromJson(string, ToPrivacyAction::class.java)
                        ACT_DISCOVER_LIST -> gson.fromJson(string, DiscoverListAction::class.java)
                        ACT_LINK_MATCH -> gson.fromJson(string, LinkMatchAction::class.java)
                        ACT_VIDEO_LINK_MATCH -> gson.fromJson(string, VideoLinkMatchAction::class.java)
                        ACT_FAMILY_ENTRY -> gson.fromJson(string, FamilyEntryAction::class.java)
                        ACT_FAMILY_DETAILS -> gson.fromJson(string, FamilyDetailsAction::class.java)
                        ACT_VIDEO_DATE -> gson.fromJson(string, VideoDateAction::class.java)
                        ACT_CREATE_VOICE_CARD -> gson.fromJson(string, CreateVoiceCardAction::class.java)
                        ACT_UPLOAD_ID_CARD -> gson.fromJson(string, UploadIdCardAction::class.java)
                        ACT_1V1_MESSAGE -> gson.fromJson(string, IMMessageAction::class.java)
                        ACT_H5_ACTIVITY_SHARE -> gson.fromJson(string, H5ActivityShareAction::class.java)
                        else -> LegacyAction(string)
                    }
                } catch (e: Exception) {
                    // Malformed input is reported to the crash reporter and mapped to null instead
                    // of failing the stream, so later messages are still handled.
                    CrashReport.postCatchedException(Exception("解析JS调用协议格式错误.", e))
                    null
                }
                baseAction
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                try {
                    // Null from a failed parse is skipped by the safe call. Catching here keeps
                    // one failing action from reaching onError, which would end the subscription
                    // and silence the bridge for the rest of the page's life.
                    it?.action(webView)
                } catch (e: Exception) {
                    CrashReport.postCatchedException(Exception("处理JS桥接错误", e))
                }
            }
            .subscribe(DefaultSubscriber("handle js call error."))

        // Stop handling JS calls once the attached web view gets detached.
        webView.doOnAttach {
            // doOnAttach runs at once if the view is already attached, and the detach listener is
            // registered only from inside it, so cancellation happens on the first detach that
            // follows an attach.
            webView.doOnDetach { subscription.unsubscribe() }
        }
    }

    /**
     * JS cmd
     */

    class H5ActivityShareData(
        val title: String = "",
        val image: String = "",
        val desc: String = "",
        val link: String = "",
        @SerializedName("share_id") val shareId: String = ""
    ) : ProguardKeep

    /**
     * Shows the share dialog for an activity page and passes the payload (title, image, desc,
     * link, share_id) to it as is; no reply is sent.
     */
    class H5ActivityShareAction(
        val action: String = ACT_H5_ACTIVITY_SHARE,
        val data: H5ActivityShareData
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            val currentActivity = ActivityStack.topActivity()
            // A missing, finishing or destroyed top activity drops the command silently.
            if (currentActivity == null
                || currentActivity.isFinishing
                || currentActivity.isDestroyed) return
            // Only a FragmentActivity is accepted; any other activity type also drops the command.
            val context = if (currentActivity is FragmentActivity) currentActivity else return
            H5ActivityShareDialog(context, data).show()
        }
    }

    /**
     * Tells the page whether this app handles a given action name, replying asynchronously through
     * IsSupportResp; isSupport below gives the same answer synchronously.
     */
    class IsSupportAction(
        val action: String = ACT_IS_SUPPORT,
        val data: IsSupportData? = null
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("support=$data".formatLogMessage())
            val actionName = data?.action ?: ""

            // For example, data.action "paywithaction" gives
            // {"action":"paywithaction","support":"true"}, and a missing payload gives action ""
            // with support "false". The values are strings because the reply data is a string map.
            val supported = data != null && actions.contains(data.action)
            val map = mapOf("action" to actionName, "support" to supported.toString())
            val resp = IsSupportResp(data = map)
            resp.response(webView)
        }

        class IsSupportData(val action: String) : ProguardKeep
    }

    /**
     * Sent under "issupport", which differs from the request name "issupportaction".
     */
    class IsSupportResp(
        val action: String = RESP_IS_SUPPORT,
        val data: Map<String, String> = mapOf()
    ) : BaseResp

    class PayWithResp(
        val action: String = RESP_PAY_WITH,
        val data: Map<String, String> = mapOf()
    ) : BaseResp {
        companion object {
            /**
             * Turns a payment outcome into strings. For example, id 12, type 2 and result 0 give
             * "12", "2" and "0", while code and msg pass through unchanged.
             */
            fun buildResult(id: Int, type: Int, result: Int, code: String, msg: String) = PayWithResp(data = mapOf(
                "type" to type.toString(),
                "id" to id.toString(),
                "result" to result.toString(),
                "code" to code,
                "msg" to msg
            ))
        }
    }

    /**
     * Starts a charge or subscription for the payment described by the payload and reports the
     * outcome to both the tracker and the page.
     */
    class PayWithAction(
        val action: String = ACT_PAY_WITH,
        val data: PayWithData
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("payWith=$data".formatLogMessage())
            val data = data ?: return
            if (!data.checkValidate()) return
            // A positive uid must be the logged-in user's, while 0 or a negative uid passes. With
            // login uid 42, uid 42 proceeds, uid 7 is dropped with no reply, and uid 0 proceeds.
            if (this.data.uid > 0 && this.data.uid != UserManager.ins().loginUid) return
            // With no top activity, no request starts and no reply reaches the page.
            val currentActivity = ActivityStack.topActivity() ?: return
            // Any activity type other than FragmentActivity also ends the command without a reply.
            val context = if (currentActivity is FragmentActivity) currentActivity else return
            val viewModel = ViewModelHelper.of(context).get(UserChargeModel::class.java)
            val payment = data.toPayment()
            val type = data.type
            // The type picks the route: 1 and 2 call the charge methods, 4 and 5 the subscribe
            // methods, with 1 and 4 on one client and 2 and 5 on the other. Each call returns
            // whether a request started. Its callback later passes result, code and msg to both
            // the tracker and the page.
            val requested = when (type) {
                1 -> viewModel.chargeWithWeChat(context, payment) { result, code, msg ->
                    trackPayResult(payment.id, data.type, result, code, msg, data.from)
                    PayWithResp.buildResult(payment.id, data.type, result, code, msg).response(webView)
                }
                2 -> viewModel.chargeWithAlipay(context, payment) { result, code, msg ->
                    trackPayResult(payment.id, data.type, result, code, msg, data.from)
                    PayWithResp.buildResult(payment.id, data.type, result, code, msg).response(webView)
                }
                4 -> viewModel.subscribeWithWechat(context, payment) { result, code, msg ->
                    trackPayResult(payment.id, data.type, result, code, msg, data.from)
                    PayWithResp.buildResult(payment.id, data.type, result, code, msg).response(webView)
                }
                5 -> viewModel.subscribeWithAlipay(context, payment) { result, code, msg ->
                    trackPayResult(payment.id, data.type, result, code, msg, data.from)
                    PayWithResp.buildResult(payment.id, data.type, result, code, msg).response(webView)
                }
                else -> false
            }
            // Used when no request started, including for any type outside 1, 2, 4 and 5, such as
            // 3. A failure reply with result 2 and code UNDEFINED is built locally so the page
            // still hears back on this path.
            if (!requested) {
                val result = 2
                val code = "UNDEFINED"
                val msg = "未安装支付客户端或者支付客户端版本不支持"
                trackPayResult(payment.id, data.type, result, code, msg, data.from)
                PayWithResp.buildResult(payment.id, data.type, result, code, msg).response(webView)
            }
        }

        /**
         * The channel follows the same grouping: 1 or 4 give "weixin", 2 or 5 give "alipay", and
         * anything else gives "UNKNOWN". A null from falls back to "10", the same as the
         * PayWithData default.
         */
        private fun trackPayResult(id: Int, type: Int, result: Int, code: String, msg: String, from: String?) {
            val channel = when (type) {
                1, 4 -> "weixin"
                2, 5 -> "alipay"
                else -> "UNKNOWN"
            }
            ChargeResultTrack(
                id.toString(),
                channel,
                result.toString(),
                code,
                msg,
                "0",
                from ?: "10"
            ).send()
        }

        class PayWithData(
            val uid: Int = UserManager.ins().loginUid,
            val type: Int,
            val id: Int,
            val desc: String = "",
            val value: Int = 0,
            val from: String = "10",
            val discount_couponid: Int = 0
        ) : ProguardKeep {
            /**
             * Copies id, desc, value and discount_couponid into their positions in PaymentBean;
             * every other position is 0.
             */
            fun toPayment() = PaymentBean(id, 0, 0, desc ?: "", value, 0, 0, 0, 0, discount_couponid)

            fun checkValidate(): Boolean {
                return true
            }
        }
    }

    /**
     * Turns the invite payload into a share request with a fixed header text and runs it inline.
     * ShareWithAction's checks therefore still apply: its uid check uses the invite's uid, and a
     * blank url shows nothing.
     */
    class UserInviteAction(
        val action: String = ACT_USER_INVITE,
        val data: InviteData = InviteData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("invite=$data".formatLogMessage())

            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null
                || currentActivity.isFinishing
                || currentActivity.isDestroyed) return
            if (currentActivity !is FragmentActivity) return

            val shareWithAction = ShareWithAction(data = data.toShareWithData())
            // Called directly rather than through the subject, so it runs at once on the current
            // main-thread pass.
            shareWithAction.action(webView)
        }

        class InviteData(
            val uid: Int,
            val title: String = "",
            val content: String = "",
            val icon: String = "",
            val url: String = ""
        ): ProguardKeep {
            companion object {
                /**
                 * Built once, when the companion is first used, so it keeps the login uid read at
                 * that moment.
                 */
                val ME = InviteData(UserManager.ins().loginUid)
            }

            /**
             * Argument order must match ShareWithData's constructor: uid, header, title, content,
             * icon, url.
             */
            fun toShareWithData() = ShareWithAction.ShareWithData(uid, "立即邀请", title, content, icon, url)
        }
    }

    /**
     * Opens the profile screen of any user with a positive uid. Unlike most actions, it doesn't
     * require the uid to be the logged-in user's, and it starts from the web view's context rather
     * than the top activity.
     */
    class UserPageAction(
        val action: String = ACT_USER_PAGE,
        val data: PageData = PageData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("page=$data".formatLogMessage())

            // A uid of 0 or less opens nothing and sends no reply.
            if (data.uid <= 0) return
            val context = webView.context
            UserInfoActivity.Builder(context, data.uid).start()
        }

        class PageData(val uid: Int): ProguardKeep {
            companion object {
                val ME = PageData(UserManager.ins().loginUid)
            }
        }
    }

    class ZMXYAction(
        val action: String = ACT_ZMXY,
        val data: ZMXYData
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("zmxy=$data".formatLogMessage())

            // With a blank link, no page opens and no reply is sent.
            if (data.link.isBlank()) return
            val context = webView.context
            // Registered before the link opens. When ZmxyUriHandler invokes it, an empty ZMXYResp
            // with action "zmxy" goes to this web view, not to the newly opened page.
            ZmxyUriHandler.setCallback { ZMXYResp().response(webView) }
            InKeWebActivity.openLink(context, WebKitParam(data.link, false))
        }

        class ZMXYData(val link: String): ProguardKeep
    }

    class ZMXYResp(
        val action: String = RESP_ZMXY,
        val data: Map<String, String> = mapOf()
    ) : BaseResp

    class UserProfileAction(
        val action: String = ACT_USER_PROFILE,
        val data: ProfileData = ProfileData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("profile=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val context = webView.context
            // The completion callback's two arguments are ignored, and an empty UserProfileResp is
            // sent whatever they hold.
            UserInfoEditActivity.Builder(context, data.uid).start { _, _ -> UserProfileResp().response(webView) }
        }

        class ProfileData(val uid: Int) : ProguardKeep {
            companion object {
                /**
                 * Evaluated once on first companion access; a later login change does not update
                 * it.
                 */
                val ME = ProfileData(UserManager.ins().loginUid)
            }
        }
    }

    class UserProfileResp(
        val action: String = RESP_USER_PROFILE,
        val data: Map<String, String> = mapOf()
    ) : BaseResp

    class CreateVoiceCardAction(
        val action: String = ACT_CREATE_VOICE_CARD,
        val data: CreateVoiceCardData = CreateVoiceCardData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("createVoiceCard=$data".formatLogMessage())
            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return

            val currentActivity = ActivityStack.topActivity()
            val activity = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            val uid = UserManager.ins().loginUid
            // Queries medals for the logged-in uid, not for data.uid. Each result goes to
            // VoiceCardMedalCallback together with the activity, and errors go to
            // DefaultSubscriber.
            UserMedalApi.fetchUserMedals(listOf(uid), false)
                .doOnNext(VoiceCardMedalCallback(uid, activity))
                .subscribe(DefaultSubscriber("request user voice card status error.$uid"))
            // The activity is finished right after subscribing, without waiting for the medal
            // request to return.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
            }
        }

        class CreateVoiceCardData(val uid: Int): ProguardKeep {
            companion object {
                val ME = CreateVoiceCardData(UserManager.ins().loginUid)
            }
        }

    }

    class UserDailyAction(
        val action: String = ACT_USER_DAILY,
        val data: DailyData = DailyData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("daily=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null
                || currentActivity.isFinishing
                || currentActivity.isDestroyed) return
            val context = if (currentActivity is FragmentActivity) currentActivity else return
            // The reply is sent only from the callback handed to SignInManager, so nothing reaches
            // the page unless that callback runs.
            SignInManager.checkAndShowDialog(context) { UserDailyResp().response(webView) }
        }

        class DailyData(val uid: Int): ProguardKeep {
            companion object {
                val ME = DailyData(UserManager.ins().loginUid)
            }
        }
    }

    class UserDailyResp(
        val action: String = RESP_USER_DAILY,
        val data: Map<String, String> = mapOf()
    ) : BaseResp

    class UserVerifyAction(
        val action: String = ACT_USER_VERIFY,
        val data: VerifyData = VerifyData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("verify=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val context = webView.context

            // The verify screen opens only when LinkManager.linkCheck() is true and
            // VideoLinkOne2OneActivity.isLinking() is false; otherwise nothing happens and no
            // reply is sent.
            if (LinkManager.linkCheck() && !VideoLinkOne2OneActivity.isLinking()) {
                UserVerifyActivity.Builder(context).build { _, _ -> UserVerifyResp().response(webView) }
            }
        }

        class VerifyData(val uid: Int) : ProguardKeep {
            companion object {
                val ME = VerifyData(UserManager.ins().loginUid)
            }
        }
    }

    class UserVerifyResp(
        val action: String = RESP_USER_VERIFY,
        val data: Map<String, String> = mapOf()
    ) : BaseResp

    class ShareWithAction(
        val action: String = ACT_SHARE_WITH,
        val data: ShareWithData = ShareWithData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("share=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            // A blank url drops the command before any activity is looked up.
            if (data.url.isBlank()) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) return
            val context = if (currentActivity is FragmentActivity) currentActivity else return
            // Header, title, content, icon and url are passed in this order; no reply is sent to
            // the page.
            SoulmatchShareDialog(context, SoulmatchShareData(data.header, data.title, data.content, data.icon, data.url)).show()
        }

        class ShareWithData(
            val uid: Int,
            val header: String = "",
            val title: String = "",
            val content: String = "",
            val icon: String = "",
            val url: String = ""
        ) : ProguardKeep {
            companion object {
                val ME = ShareWithData(UserManager.ins().loginUid)
            }
        }
    }

    class TimelinePostResp(
        val action: String = RESP_TIMELINE_POST,
        val data: Map<String, String> = mapOf()
    ) : BaseResp

    class TimelinePostAction(
        val action: String = ACT_TIMELINE_POST,
        val data: TimelinePostData = TimelinePostData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("post=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            val context = if (currentActivity is FragmentActivity) currentActivity else return
            if (context.isFinishing || context.isDestroyed) return

            // Two steps: the media picker opens first, and picking media opens the post dialog
            // filled with the selection. The post dialog's callback dismisses the picker for every
            // result and replies only when the result is 0.
            picker = MediaPickDialog(context, onSelected = {mediaList, mediaType ->
                val timelineDialog = TimelinePostDialog(context, object : DialogCallback {
                    override fun onStateChanged(result: Int) {
                        picker?.dismiss()
                        if (result == 0) {
                            AppLog.debug("post response".formatLogMessage())
                            TimelinePostResp().response(webView)
                        }
                    }
                })
                timelineDialog.addMedia(mediaList, mediaType)
                timelineDialog.show()
            })
            picker?.show()
        }

        @Transient
        private var picker: MediaPickDialog? = null

        class TimelinePostData(val uid: Int): ProguardKeep {
            companion object {
                val ME = TimelinePostData(UserManager.ins().loginUid)
            }
        }
    }

    class TimelineRecommendAction(
        val action: String = ACT_TIMELINE_RECOMMEND,
        val data: TimelineRecommendData = TimelineRecommendData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("timeline=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // The routing bundle (REQUEST_CODE 1000, INDEX 2) is posted even when the top activity
            // isn't a live FragmentActivity. In that case nothing is finished.
            RouterComponent.bundleHolder.postValue(Bundle().apply {
                putInt("REQUEST_CODE", 1000)
                putInt("INDEX", 2)
            })
            val context = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            context.finish()
        }

        class TimelineRecommendData(val uid: Int): ProguardKeep {
            companion object {
                val ME = TimelineRecommendData(UserManager.ins().loginUid)
            }
        }
    }

    class DiscoverListAction(
        val action: String = ACT_DISCOVER_LIST,
        val data: DiscoverListData = DiscoverListData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("discover=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // Same pattern as the timeline command, with INDEX 0 and SUB_INDEX 0. The bundle is
            // posted before the activity check, so it goes out even when nothing is finished.
            RouterComponent.bundleHolder.postValue(Bundle().apply {
                putInt("REQUEST_CODE", 1000)
                putInt("INDEX", 0)
                putInt("SUB_INDEX", 0)
            })
            val context = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            context.finish()
        }

        class DiscoverListData(val uid: Int): ProguardKeep {
            companion object {
                val ME = DiscoverListData(UserManager.ins().loginUid)
            }
        }
    }

    class ToPrivacyAction(
        val action: String = ACT_TO_PRIVACY,
        val data: ToPrivacyData = ToPrivacyData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("share=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // Opens privacy settings from the top activity whatever its type or state, and doesn't
            // finish it.
            PrivacySettingActivity.start(currentActivity)
        }

        class ToPrivacyData(val uid: Int): ProguardKeep {
            companion object {
                val ME = ToPrivacyData(UserManager.ins().loginUid)
            }
        }
    }

    class LinkMatchAction(
        val action: String = ACT_LINK_MATCH,
        val data: LinkMatchData = LinkMatchData.ME
        ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("link=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // GlobalScope.launch without a dispatcher runs on Dispatchers.Default and isn't bound
            // to any lifecycle, so the work continues after the activity below is finished.
            GlobalScope.launch { linkMatchActionLambda() }
            val context = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            context.finish()
        }

        class LinkMatchData(val uid: Int): ProguardKeep {
            companion object {
                val ME = LinkMatchData(UserManager.ins().loginUid)
            }
        }
    }


    class IMMessageAction(
        val action: String = ACT_1V1_MESSAGE,
        val data: IMMessageData = IMMessageData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("video date=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // peerid defaults to 0, in which case no chat opens and the top activity is only
            // finished.
            if (data.peerid > 0) {
                IMMessageListActivity.ActivityLauncher(currentActivity, data.peerid).start()
            }
            val context = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            context.finish()
        }

        class IMMessageData(val uid: Int, val peerid: Int = 0): ProguardKeep {
            companion object {
                val ME = IMMessageData(UserManager.ins().loginUid)
            }
        }
    }

    class VideoDateAction(
        val action: String = ACT_VIDEO_DATE,
        val data: VideoDateData = VideoDateData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("video date=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // Same routing pattern with INDEX 1 and SUB_INDEX 0, posted before the activity check.
            RouterComponent.bundleHolder.postValue(Bundle().apply {
                putInt("REQUEST_CODE", 1000)
                putInt("INDEX", 1)
                putInt("SUB_INDEX", 0)
            })
            val context = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            context.finish()
        }

        class VideoDateData(val uid: Int): ProguardKeep {
            companion object {
                val ME = VideoDateData(UserManager.ins().loginUid)
            }
        }
    }

    class VideoLinkMatchAction(
        val action: String = ACT_VIDEO_LINK_MATCH,
        val data: VideoLinkMatchData = VideoLinkMatchData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("video=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // Same as the link-match command: the coroutine runs on Dispatchers.Default, outliving
            // the finished activity.
            GlobalScope.launch { videoLinkMatchActionLambda() }
            val context = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            context.finish()
        }

        class VideoLinkMatchData(val uid: Int): ProguardKeep {
            companion object {
                val ME = VideoLinkMatchData(UserManager.ins().loginUid)
            }
        }
    }

    class FamilyEntryAction(
        val action: String = ACT_FAMILY_ENTRY,
        val data: FamilyEntryData = FamilyEntryData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("entry=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // The entry screen is started from the top activity before that activity is finished,
            // and only a live FragmentActivity is finished.
            FamilyEntryActivity.Builder(currentActivity).start()
            val context = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            context.finish()
        }

        class FamilyEntryData(val uid: Int): ProguardKeep {
            companion object {
                val ME = FamilyEntryData(UserManager.ins().loginUid)
            }
        }
    }

    class FamilyDetailsAction(
        val action: String = ACT_FAMILY_DETAILS,
        val data: FamilyDetailsData = FamilyDetailsData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            AppLog.debug("details=$data".formatLogMessage())

            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val currentActivity = ActivityStack.topActivity()
            if (currentActivity == null) return
            // An fid of 0 or less opens the family entry list instead of a detail page.
            if (data.fid <= 0) {
                FamilyEntryActivity.Builder(currentActivity).start()
            } else {
                FamilyDetailActivity.Builder(currentActivity).start(data.fid)
            }
            val context = if (currentActivity is FragmentActivity && !currentActivity.isFinishing && !currentActivity.isDestroyed) currentActivity else return
            context.finish()
        }

        class FamilyDetailsData(val uid: Int, val fid: Int): ProguardKeep {
            companion object {
                /**
                 * Read once on first use: the current user's myFamilyId, or 0 when there is no
                 * current user, which routes the command to the entry list.
                 */
                val ME = FamilyDetailsData(UserManager.ins().loginUid, UserRepository.getInstance().currentUser()?.myFamilyId ?: 0)
            }
        }
    }

    class UploadIdCardAction(
        val action: String = ACT_UPLOAD_ID_CARD,
        val data: UploadIdCardData = UploadIdCardData.ME
    ) : BaseAction {
        override fun action(webView: InKeWebView) {
            if (data.uid > 0 && data.uid != UserManager.ins().loginUid) return
            val context = webView.context
            // Passes uid and status to the ID card screen, with status 0 in ME. The reply reuses
            // the request name "idcardupload" as its action.
            UserIdCardActivity.Launcher(context, data.uid, data.status).launch { _, _ -> UploadIdCardResp().response(webView) }
        }

        class UploadIdCardData(val uid: Int, val status: Int): ProguardKeep {
            companion object {
                val ME = UploadIdCardData(UserManager.ins().loginUid, 0)
            }
        }
    }

    class UploadIdCardResp(
        val action: String = RESP_UPLOAD_ID_CARD,
        val data: Map<String, String> = mapOf()
    ) : BaseResp

    /**
     * Fallback for any message whose action name isn't recognized or is missing: the raw JSON
     * string goes unchanged to the web view's jsBridge, on the main thread.
     */
    class LegacyAction(val msg: String) : BaseAction {
        override fun action(webView: InKeWebView) = webView.jsBridge.sendInkeNativeInfo(msg)
    }

    /**
     * JS response
     */
    interface BaseResp : ProguardKeep {
        /**
         * Serializes the whole response object, so the reply carries its action and data fields.
         * The JSON is embedded directly as the argument of the page's sendInkeJsInfo through a
         * javascript: URL. WebView.loadUrl belongs on the UI thread, and actions that reply
         * directly from action() already run there.
         */
        fun response(webView: InKeWebView) {
            val json = JsonUtils.toJson(this)
            val js = "javascript:sendInkeJsInfo($json)"
            webView.loadUrl(js)
        }
    }

    /**
     * Synchronous counterpart of "issupportaction": returns true only for names in actions,
     * compared exactly, including case. For example, "h5ActivityShare" matches but
     * "h5activityshare" doesn't.
     */
    @JavascriptInterface
    @Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate", "unused")
    fun isSupport(action: String): Boolean {
        return actions.contains(action)
    }

    @JavascriptInterface
    fun sendInkeNativeInfo(msg: String) {
        AppLog.debug("msg=$msg".formatLogMessage())
        if (msg.isBlank()) return
        subject.onNext(msg)
    }

    fun getBridge(): String {
        return "soulmatchJs"
    }

    /**
     * ACT_ names are what pages send in "action". RESP_ names are the action values of replies and
     * may differ from the request name; for example, "paywithaction" is answered as "paywith".
     */
    companion object {
        const val ACT_ZMXY = "zmcertification"
        const val RESP_ZMXY = "zmxy"

        const val ACT_USER_VERIFY = "userverify"
        const val RESP_USER_VERIFY = "uverify"

        const val ACT_USER_PROFILE = "userprofile"
        const val RESP_USER_PROFILE = "uprofile"

        const val ACT_USER_DAILY = "userdaily"
        const val RESP_USER_DAILY = "udaily"

        const val ACT_USER_PAGE = "userpage"

        const val ACT_USER_INVITE = "userinvite"

        const val ACT_SHARE_WITH = "sharewith"

        const val ACT_PAY_WITH = "paywithaction"
        const val RESP_PAY_WITH = "paywith"

        const val ACT_IS_SUPPORT = "issupportaction"
        const val RESP_IS_SUPPORT = "issupport"

        const val ACT_TIMELINE_POST = "timelinepost"
        const val RESP_TIMELINE_POST = "tpost"

        const val ACT_TIMELINE_RECOMMEND = "timelinerecommend"

        const val ACT_DISCOVER_LIST = "discoverlist"

        const val ACT_CREATE_VOICE_CARD = "createvoicecard"

        const val ACT_TO_PRIVACY = "toprivacy"

        const val ACT_LINK_MATCH = "linkanonymous"

        const val ACT_VIDEO_LINK_MATCH = "videolinkanonymous"

        const val ACT_FAMILY_ENTRY = "familylist"

        const val ACT_FAMILY_DETAILS = "family"

        const val ACT_VIDEO_DATE = "videodate"

        const val ACT_UPLOAD_ID_CARD = "idcardupload"
        const val RESP_UPLOAD_ID_CARD = "idcardupload"

        const val ACT_1V1_MESSAGE = "1v1message"

        const val ACT_H5_ACTIVITY_SHARE = "h5ActivityShare"

        /**
         * Must list every name the parser in init dispatches, because isSupport and
         * IsSupportAction answer from it. A new action therefore needs both a when branch and an
         * entry here. It holds all 22 ACT_ constants.
         */
        val actions = listOf(
            ACT_ZMXY, ACT_USER_VERIFY, ACT_USER_PROFILE,
            ACT_USER_DAILY, ACT_USER_PAGE, ACT_USER_INVITE,
            ACT_SHARE_WITH,
            ACT_TIMELINE_POST, ACT_TIMELINE_RECOMMEND, ACT_DISCOVER_LIST, ACT_CREATE_VOICE_CARD,
            ACT_LINK_MATCH, ACT_VIDEO_LINK_MATCH,
            ACT_FAMILY_ENTRY, ACT_FAMILY_DETAILS,
            ACT_PAY_WITH,
            ACT_TO_PRIVACY, ACT_VIDEO_DATE, ACT_1V1_MESSAGE,
            ACT_UPLOAD_ID_CARD
                , ACT_IS_SUPPORT
                , ACT_H5_ACTIVITY_SHARE
        )
    }
}
