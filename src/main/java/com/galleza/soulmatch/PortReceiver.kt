/*
 * Receives pushed JSON messages, turns each into one or more typed events and hands them to a
 * listener. onResponse feeds a serialized subject. start registers this receiver with
 * ConnectionHelper using wildcard arguments and builds a pipeline on the computation scheduler
 * that drops repeats, parses, filters by live id and user, expands each message's entry array and
 * calls onMessageArrival. dispose clears that pipeline and unregisters. MatchPremiseRepository
 * separately turns a callback request into a suspend function.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * captureError is both the sink for dispatched events and the source of the current live id used
 * for filtering; when it is null, nothing is dispatched and the live filter sees "0".
 */
class PortReceiver(val captureError: LiveMessageListener? = null): MessageConsumer {

    /**
     * Parsed form of one incoming message; array holds the entries that flatMap later expands into
     * one dispatched event each.
     */
    data class LinkEvent(val live: String,
                         val dest: Int,
                         val event: String,
                         val user: Int,
                         val tp: String,
                         val array: JSONArray)

    /**
     * One dispatched entry; type is the entry's own "tp" or else the message's tp.
     */
    data class LinkEventWithType(val live: String,
                                 val event: String,
                                 val type: String,
                                 val json: JSONObject)


    override fun onResponse(obj: JSONObject?) {
        AppLog.infoDefault("PortReceiver.onNewMsg():$obj")
        /**
         * Null messages never reach the subject, and exceptions thrown by onNext are swallowed so
         * the caller never sees them.
         */
        obj ?: return
        return try {
            messageSubject.onNext(obj)
        } catch (e: Exception) {

        }
    }

    /**
     * SerializedSubject keeps concurrent onResponse calls from interleaving emissions; a
     * PublishSubject delivers only to current subscribers, so messages arriving before start are
     * lost.
     */
    private val messageSubject: Subject<JSONObject, JSONObject> by lazy {
        SerializedSubject(PublishSubject.create<JSONObject>())
    }

    private val subscriptions: CompositeSubscription by lazy { CompositeSubscription() }

    fun start() {
        AppLog.infoDefault("PortReceiver.observe()")

        ConnectionHelper.addNamedLoader("*","*",this)

        messageSubject
            .ofType(JSONObject::class.java)
            .onBackpressureBuffer()
            .observeOn(Schedulers.computation())
            .distinctUntilChanged(JsonEqualityComparator)
            .doOnError{ ErrorLogger.call(it) }
            .map(LinkEventParser)
            .filter {
                AppLog.infoDefault("PortReceiver.event filter: now = ${it.event}")
                if (it.event.isBlank()) {
                    return@filter false
                }

                // A blank or missing live id counts as "0", which turns off the room check.
                // Example: listener live "42" drops a message with liveid "7" but keeps one with
                // liveid "0".
                val live = captureError?.live?.takeIf { it.isNotBlank() } ?: "0"

                AppLog.infoDefault("PortReceiver.live id filter: now = $live, receive = ${it.live}")
                if (live != "0" && it.live != "0" && it.live != live) {
                    return@filter false
                }

                AppLog.infoDefault("PortReceiver.user id filter: dest = ${it.dest}, now = ${UserManager.ins().loginUid}, receive = ${it.user}")

                val user = UserManager.ins().loginUid

                // For dest other than 3, a positive userid keeps the message only for that
                // logged-in user, and userid 0 reaches everyone. With dest 3 the message is
                // dropped only when userid equals loginUid, e.g. userid 5 while loginUid is 5.
                if (it.dest != 3 && it.user > 0 && it.user != user) {
                    return@filter false
                }
                if (it.dest == 3 && it.user == user) {
                    return@filter false
                }

                return@filter true
            }
            .flatMap(ErrorLogger.LinkEventFlattener)
            .doOnNext {
                AppLog.infoDefault("PortReceiver.dispatch():$it")
                captureError?.onMessageArrival(it.live, it.event, it.type, it.json)
            }
            .subscribe(DefaultSubscriber("dispatch message error."))
            .run { subscriptions.add(this) }

    }

    fun dispose() {
        AppLog.infoDefault("PortReceiver.dispose()")
        // clear unsubscribes but leaves the composite usable, so start can run again later.
        subscriptions.clear()
        ConnectionHelper.removeLoader(this)
    }

    // Messages count as repeated when their JSON text is identical.
    object JsonEqualityComparator: Func2<JSONObject?, JSONObject?, Boolean> {
        override fun call(first: JSONObject?, second: JSONObject?): Boolean {
            // When either side is null, the result is simply whether the second is null.
            return if (first != null && second != null) {
                first.toString() == second.toString()
            } else second == null
        }
    }

    object LinkEventParser: Func1<JSONObject, LinkEvent> {
        override fun call(o: JSONObject): LinkEvent = parse(o)

        fun parse(obj: JSONObject): LinkEvent {
            // Missing liveid becomes "0", missing dest and userid become 0, and event is "" when
            // "b" or its "ev" is absent; a blank liveid is also turned into "0" below.
            val live = obj.optString("liveid","0")
            val dest = obj.optInt("dest")
            val event = OptionalValue.ofNullable(obj.optJSONObject("b")).map(EvNameExtractor).orElse("") as String
            val userId = obj.optInt("userid", 0)
            val from = obj.optString("from","")
            val tp = obj.optString("tp", "")
            // Without "ms", a non-blank "from" becomes a one-entry array holding {"from": from},
            // so the message still dispatches once; with neither, the array is empty.
            val array = obj.optJSONArray("ms") ?: JSONArray().apply {
                if(from.isNotBlank()) {
                    JSONObject().put("from", from).let(this::put)
                }
            }
            return LinkEvent(live = live.takeIf { it.isNotBlank() } ?: "0",
                dest = dest,
                event = event,
                user = userId,
                tp = tp,
                array = array)
        }

        object EvNameExtractor: Func1<JSONObject, String> {
            override fun call(o: JSONObject): String = extractEvent(o)
            fun extractEvent(obj: JSONObject) = obj.optString("ev")
        }
    }

    object ErrorLogger: Action1<Throwable> {
        override fun call(o: Throwable) = logError(o)

        /**
         * Logs the throwable, then reports it to Bugly wrapped in a new Exception.
         */
        fun logError(e: Throwable) {
            AppLog.infoDefault("PortReceiver.observe error:$e")
            CrashReport.postCatchedException(Exception("dispatch message error.", e))
        }

        object LinkEventFlattener: Func1<LinkEvent, Observable<LinkEventWithType>> {
            override fun call(k: LinkEvent): Observable<LinkEventWithType>  = expandEvents(k)

            fun expandEvents(k: LinkEvent): Observable<LinkEventWithType> {
                // Emits entries in array order and then completes; getJSONObject expects every
                // element to be an object.
                return Observable.create<LinkEventWithType> {
                    val array = k.array

                    val live = k.live
                    val event = k.event

                    for (i in 0 until array.length()) {
                        val jsonObject = array.getJSONObject(i)
                        val type = jsonObject.optString("tp", k.tp)
                        it.onNext(LinkEventWithType(live, event, type, jsonObject))
                    }
                    it.onCompleted()
                }.onBackpressureBuffer()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
            }
        }
    }
}

class MatchPremiseRepository {
    /**
     * Suspends until either callback resumes it; success and failure values both come back as the
     * return value, so callers must tell them apart by type. The request runs in GlobalScope, not
     * in the caller's scope.
     */
    suspend fun checkPremise(): Any? = suspendCoroutine { continuation ->
        GlobalScope.launch {
            ApiRequester.request(
                MatchApi::class.java,
                { api -> api.doMatchCheck() },
                onSuccess = { continuation.resume(it) },
                onFailure = { continuation.resume(it) },
                scope = this
            )
        }
    }
}
