/*
 * Parses incoming link events into typed messages and fans them out to subscribers. parseEvent
 * looks up the message class in typeMap by a key built from the event and type, and fills it from
 * the JSON body with Gson. dispatch publishes the message on a serialized PublishSubject. When the
 * holder is sticky, dispatch also stores the newest message of each class, and observeType replays
 * it to later subscribers. The companion's shared instance is sticky; dispose clears only that
 * store. dispatch also shows a toast or dialog for LinkToastMessage, but only while someone is
 * subscribed.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.link.LinkOne2OneActivity
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.model.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject
import java.util.concurrent.ConcurrentHashMap

/**
 *
 * 连麦事件分发管理类
 *
 */
class LinkManagerHolder(private var sticky: Boolean = false) {

    /**
     * SerializedSubject lets dispatch be called from several threads. A PublishSubject emits only
     * to current subscribers, so any replay must come from stickyMessages.
     */
    private val subject: Subject<LinkMessage, LinkMessage> by lazy { SerializedSubject(PublishSubject.create<LinkMessage>()) }
    /**
     * Keyed by the exact runtime class, so each class holds one entry and a newer message replaces
     * the older one.
     */
    private val stickyMessages by lazy { ConcurrentHashMap<Class<out LinkMessage>, LinkMessage>() }
    /**
     * Keys come from typeKey: ("s.m", "call.info") becomes "s.m(call.info)" and ("c.jr") stays
     * "c.jr". An "s.m" event with a blank type therefore resolves to EventOnlyMessage.
     */
    private val typeMap = mapOf(
        typeKey("s.m") to EventOnlyMessage::class.java,
        typeKey("s.m", "common.toast") to LinkToastMessage::class.java,
        typeKey("s.m", "common.alert") to LinkAlertMessage::class.java,
        typeKey("s.m", "match.info") to MatchResultMessage::class.java,        //语音随机 匹配结果
        typeKey("s.m", "match.linked") to EnterResultMessage::class.java,      //语音随机 连麦结果
        typeKey("s.m", "match.continue") to LinkChargeMessage::class.java,     //语音随机 计费开始
        typeKey("c.jr") to EnterRoomMessage::class.java,                         //语音随机 rtc入房成功
        typeKey("s.m", "call.info") to CallLinkMessage::class.java,            //语音指定 连麦结果
        typeKey("s.m", "call.linked") to CallConnectMessage::class.java,       //语音指定 连麦成功
        typeKey("s.m", "call.reject") to CallRefuseMessage::class.java,        //语音指定 拒绝连麦
        typeKey("s.m", "call.cancel") to CallCancelMessage::class.java,        //语音指定 取消连麦
        typeKey("s.m", "call.timeout") to CallTimeoutMessage::class.java,      //语音指定 连麦超时
        typeKey("s.pb", "hl_users") to LinkChangeMessage::class.java,          //语音 连麦状态变化
        typeKey("s.d", "call") to EndMessage::class.java,                      //语音结束
        typeKey("s.m", "video.call.reject") to VideoCallRefuseMessage::class.java, //视频指定 拒绝连麦
        typeKey("s.m", "video.call.cancel") to VideoCallCancelMessage::class.java, //视频指定 取消连麦
        typeKey("s.m", "video.call.timeout") to VideoCallTimeoutMessage::class.java, //视频指定 连麦超时
        typeKey("s.m", "video.call.info") to VideoCallLinkMessage::class.java,    //视频指定 连麦信息
        typeKey("s.m", "video.call.linked") to VideoCallConnectMessage::class.java,//视频指定 连麦成功
        typeKey("s.pb", "video.hl_users") to VideoLinkChangeMessage::class.java,   //视频指定 连麦状态变化
        typeKey("s.d", "video.call") to VideoEndMessage::class.java, //视频 通话结束
        typeKey("s.m", "call.refresh.balance") to LinkFeeDeductionMessage::class.java,
        typeKey("s.m", "c.match.succ") to VoiceMatchSucMessage::class.java,
        typeKey("s.m", "c.match.gift.effect") to CallReceiveGiftMessage::class.java,
        typeKey("s.m", "c.video.match.succ") to VideoMatchSucMessage::class.java,
        typeKey("s.m", "call.gift.pop") to VideoCallGuideSendGiftMessage::class.java,
    )

    companion object LinkManager {
        // The lazy delegate creates a single sticky holder on first use, and every caller of
        // instance() shares it.
        private val lazyInstance = lazy { LinkManagerHolder(true) }
        fun instance(): LinkManagerHolder {
            return lazyInstance.value
        }
    }

    fun dispatch(msg: LinkMessage) {
        AppLog.debug("LinkDispatcher.post():msg = $msg")

        // Stored before publishing, so a subscriber that arrives later still gets this message.
        if (sticky) {
            stickyMessages[msg.javaClass] = msg
        }

        // With no subscribers nothing is emitted and no toast is shown, but a sticky holder has
        // still stored the message above.
        if (subject.hasObservers()) {
            subject.onNext(msg)
        }

        showToastIfNeeded(msg)
    }

    fun <T : LinkMessage> observeType(clazz: Class<T>): Observable<T> {
        val observable = subject.ofType(clazz)

        // containsKey is checked when observeType is called, and the stored message is read at
        // each subscription, so a subscriber gets the newest one once and then live messages.
        // ofType also passes subclasses, but the replay looks up only the exact class.
        if (sticky && stickyMessages.containsKey(clazz)) {
            return observable.mergeWith(Observable.create {
                val msg = stickyMessages[clazz]
                it.onNext(clazz.cast(msg))
            })
        }

        return observable
    }

    fun observeTypes(vararg clazz: Class<out LinkMessage>): Observable<out LinkMessage> {
        if (clazz.isEmpty()) {
            return Observable.empty()
        }
        // A single class skips the merge. Several classes are merged with a buffer, so bursts from
        // different types queue up instead of overflowing downstream.
        if (clazz.size == 1) {
            return observeType(clazz[0])
        }
        return Observable.merge(clazz.map { observeType(it) })
            .onBackpressureBuffer()
    }

    fun dispose() {
        AppLog.debug("LinkDispatcher.dispose()")
        // Subscriptions stay active; only the replay store is emptied.
        stickyMessages.clear()
    }

    private fun showToastIfNeeded(message: LinkMessage) {
        // Same rule as dispatch: with no subscribers, no toast is shown.
        if (!subject.hasObservers()) return
        when (message) {
            is LinkToastMessage -> {
                // When busi is 1 and a call activity is in front, that activity shows its
                // high-charge dialog. Any other screen gets the toast text instead, if it is not
                // blank. MainScope runs the UI work on the main thread.
                if (message.busi == 1) {
                    MainScope().launch {
                        when (val activity = CurrentActivityHolder.getActivity() as? BaseActivity) {
                            is VideoLinkOne2OneActivity -> {
                                activity.showHighChargeDialog()
                            }
                            is LinkOne2OneActivity -> {
                                activity.showHighChargeDialog()
                            }
                            else -> {
                                val content = message.content
                                if (!content.isNullOrBlank()) {
                                    ToastHelper.show(
                                        GlobalContext.getAppContext(),
                                        content,
                                        3500
                                    )
                                }
                            }
                        }
                    }
                } else {
                    val content = message.content
                    if (!content.isNullOrBlank()) {
                        MainScope().launch {
                            ToastHelper.show(GlobalContext.getAppContext(), content, 3500)
                        }
                    }
                }
            }
        }
    }


    private fun typeKey(event: String, type: String = ""): String {
        return if (type.isBlank()) event else "$event($type)"
    }


    fun parseEvent( event: String, type: String, message: JSONObject): LinkMessage? {

        AppLog.debug("LinkDispatcher.dispatch():event = $event, type = $type, message = $message")
        if (event.isBlank()) {
            return null
        }

        // An event with no matching key, such as "s.m(unknown)", yields null and is not
        // dispatched.
        val clazz: Class<out LinkMessage> = typeMap[typeKey(event, type)] ?: return null
        val msg: LinkMessage = getGson().fromJson(message.toString(), clazz) ?: return null
        // The event is set from the argument after parsing.
        msg.event = event

        AppLog.debug("LinkDispatcher.dispatch():event = $event, type = $type, msg = $msg")

        return msg
    }
}
