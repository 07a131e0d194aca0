package com.galleza.soulmatch

import android.content.Context
import android.view.Gravity
import com.galleza.common.ui.dialog.IkAlertDialog
import android.view.WindowManager
import com.galleza.soulmatch.link.LinkOne2OneActivity
import com.galleza.soulmatch.link.model.CallCancelMessage
import com.galleza.soulmatch.link.model.CallConnectMessage
import com.galleza.soulmatch.link.model.CallLinkMessage
import com.galleza.soulmatch.link.model.CallReceiveGiftMessage
import com.galleza.soulmatch.link.model.CallRefuseMessage
import com.galleza.soulmatch.link.model.CallTimeoutMessage
import com.galleza.soulmatch.link.model.EndMessage
import com.galleza.soulmatch.link.service.UserSimple
import com.galleza.soulmatch.link.view.LinkLinkingView
import com.quavatro.ingkee.network.http.DefaultSubscriber
import kotlinx.coroutines.ObsoleteCoroutinesApi
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * 语音连麦状态管理
 *
 * Holds the state of this device's voice link (a voice date): idle, inviting (a call is sent and
 * not yet answered), receiving (a call came in and waits for this user's answer) or linking (both
 * sides are in the room). The router, the recorders and the call screens ask it before they start
 * anything that needs the microphone or leaves the call. While a call is on it keeps the call's
 * [model], which the call screen and the floating window read.
 */
@OptIn(ObsoleteCoroutinesApi::class)
class LinkManager private constructor() {

    @Volatile
    private var state: Int = STATE_IDLE

    /** Run once when a call from another user comes in; a recorder sets it to stop its take. */
    private var receiveInviteCallBack: (() -> Unit)? = null

    /**
     * The call in progress: room, both users, timer and audio switches; once the call has ended,
     * the ended call's, which its callers still read, until the next call starts.
     */
    var model: LinkViewModel? = null
        private set

    /**
     * Told of the other user once the room's users arrive, for a call screen that opened before
     * them.
     */
    var onGetTaUserInfoListener: ((UserSimple) -> Unit)? = null

    /** The latest gift sent during the call; the call screen shows it as a bubble. */
    val receiveLinkGift = SettableLiveData<CallReceiveGiftMessage?>()

    /** Which page started the call; the call screen and the floating window hand it on. */
    private var from: Int = 0

    private val subscriptions = CompositeSubscription()

    private var linkingView: LinkLinkingView? = null

    private var receiver: PortReceiver? = null

    fun isIdle(): Boolean = state == STATE_IDLE

    fun isInviting(): Boolean = state == STATE_INVITING

    /**
     * True when nothing holds the voice link; otherwise tells the user that a voice call is going
     * on and answers false.
     */
    fun linkCheck(): Boolean {
        if (isIdle()) return true
        ToastHelper.showDelayed("正在语音通话中，请稍后再试")
        return false
    }

    /**
     * Calls user [uid] ([isMatch]: the user a random voice match found) and opens the call screen
     * once the server took the call; [from] tells which page started it. The room and both users
     * come in later over the long connection.
     */
    fun startLink(uid: Int, isMatch: Boolean, from: Int = 0) {
        if (!linkCheck()) return
        AppLog.debug(formatLogMessage("startLink uid=$uid isMatch=$isMatch from=$from"))
        state = STATE_INVITING
        this.from = from
        startModel()
        // Type 2 is the call to a matched user, 0 an ordinary voice call.
        requestCall(uid, if (isMatch) 2 else 0).observeOnce {
            // The call may have been withdrawn while the request was in flight.
            if (!isInviting()) return@observeOnce
            val bean = it.data
            if (it.isSuccess && bean?.success == 0) {
                LinkOne2OneActivity.Launcher(GlobalContext.getAppContext(), from).launch()
            } else {
                endLinking()
                (bean?.failMsg?.takeIf { msg -> msg.isNotBlank() } ?: it.errorMsg ?: "发起邀请失败").showDelayed()
            }
        }
    }

    /**
     * Another user calls this device ([isMatch] for a random voice match): the call waits for this
     * user's answer, and whoever asked to hear of incoming calls is told.
     */
    fun startReceive(title: String, isMatch: Boolean) {
        AppLog.debug(formatLogMessage("startReceive title=$title isMatch=$isMatch"))
        state = STATE_RECEIVING
        receiveInviteCallBack?.invoke()
        startModel()
        // A random match was agreed to by both users already: it is answered at once. Any other
        // call asks this user first.
        val activity = CurrentActivityHolder.getActivity()
        if (isMatch || activity == null || activity.isFinishing) {
            if (isMatch) answer(true, isMatch)
            return
        }
        IkAlertDialog.Builder(activity)
            .setMessage(title.ifBlank { "对方邀请你语音通话" }, Gravity.CENTER_HORIZONTAL)
            .setPositiveButton("接听") { dialog, _ -> dialog.dismiss(); answer(true, isMatch) }
            .setNegativeButton("拒绝") { dialog, _ -> dialog.dismiss(); answer(false, isMatch) }
            .create()
    }

    /** Answers the call that came in: accepted, the call screen opens; refused, the call ends. */
    fun answer(accept: Boolean, isMatch: Boolean) {
        if (state != STATE_RECEIVING) return
        val type = if (isMatch) 2 else 0
        if (!accept) {
            respondCall(1, type)
            endLinking()
            return
        }
        respondCall(0, type).observeOnce {
            if (state != STATE_RECEIVING) return@observeOnce
            if (it.isSuccess && it.data?.success == 0) {
                LinkOne2OneActivity.Launcher(GlobalContext.getAppContext(), if (isMatch) 1 else 0).launch()
            } else {
                endLinking()
                (it.data?.failMsg?.takeIf { msg -> msg.isNotBlank() } ?: it.errorMsg ?: "接听失败").showDelayed()
            }
        }
    }

    /** Withdraws an unanswered call; a call already in progress is left alone. */
    fun stopInvite() {
        if (state != STATE_INVITING) return
        stopCall(0)
        endLinking()
    }

    /** Ends the call, whatever stage it had reached. */
    fun endLinking() {
        state = STATE_IDLE
        subscriptions.clear()
        hideLinkAlert()
        receiver?.dispose()
        receiver = null
        // Ends the model's session: its message receiver stops and it is released. The model stays:
        // the screen that hung up still reads its room and users to report the hang-up.
        model?.serviceConnected()
    }

    /**
     * The call screen goes to the background: a floating window keeps showing the call, with the
     * screen's [speakerOpen] and [muteOpen] for when it is tapped to come back.
     */
    fun showFloating(speakerOpen: Boolean, muteOpen: Boolean) {
        if (isIdle()) return
        val view = linkingView ?: LinkLinkingView(GlobalContext.getAppContext()).also { linkingView = it }
        view.from = from
        view.linkSpeakerOpen = speakerOpen
        view.linkMuteOpen = muteOpen
        view.bindLinkModel()
    }

    /** Takes the floating window away, if one shows. */
    fun hideLinkAlert() {
        val view = linkingView ?: return
        linkingView = null
        if (view.isAttachedToWindow) {
            (view.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.removeViewImmediate(view)
        }
    }

    /** A new call: a fresh model, fed by the call's messages from the long connection. */
    private fun startModel() {
        subscriptions.clear()
        receiver?.dispose()
        model?.serviceConnected()
        val linkModel = LinkViewModel()
        model = linkModel
        // The call's messages reach the model from the long connection; once the room is known
        // the model listens itself (onCallLink starts its receiver).
        receiver = PortReceiver(linkModel).also { it.start() }
        val holder = LinkManagerHolder.instance()
        subscriptions.add(holder.observeType(CallLinkMessage::class.java)
            .filter { it.success() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                receiver?.dispose()
                receiver = null
                linkModel.onCallLink(it)
                linkModel.onCallLinkUsers(it)
                onGetTaUserInfoListener?.invoke(it.getTaUser())
            }
            .subscribe(DefaultSubscriber("receiver call info.")))
        subscriptions.add(holder.observeType(CallConnectMessage::class.java)
            .filter { it.success() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                state = STATE_LINKING
                linkModel.onCallConnect(it)
                linkModel.readyState.value = true
            }
            .subscribe(DefaultSubscriber("receiver call linked.")))
        subscriptions.add(holder.observeType(CallReceiveGiftMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { receiveLinkGift.value = it }
            .subscribe(DefaultSubscriber("receiver call gift.")))
        // Refused, withdrawn, timed out or ended by the server: the call is over.
        subscriptions.add(holder.observeTypes(
            CallRefuseMessage::class.java,
            CallCancelMessage::class.java,
            CallTimeoutMessage::class.java,
            EndMessage::class.java
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                endLinking()
                // The open call screen closes, as it does when it finds the link idle on resume.
                (CurrentActivityHolder.getActivity() as? LinkOne2OneActivity)?.finish()
            }
            .subscribe(DefaultSubscriber("receiver call end.")))
    }

    companion object {
        private const val STATE_IDLE = 0
        private const val STATE_INVITING = 1
        private const val STATE_RECEIVING = 2
        private const val STATE_LINKING = 3

        val instance: LinkManager by lazy { LinkManager() }

        fun isIdle(): Boolean = instance.isIdle()

        fun isInviting(): Boolean = instance.isInviting()

        fun linkCheck(): Boolean = instance.linkCheck()

        fun startLink(uid: Int, isMatch: Boolean, from: Int = 0) = instance.startLink(uid, isMatch, from)

        fun setReceiveInviteCallBack(callback: (() -> Unit)?) {
            instance.receiveInviteCallBack = callback
        }
    }
}
