/*
 * Buffers recommendation-behavior records in memory and uploads them in batches. It also supplies
 * the builders for those records, session ids and tokens, plus a tracking event for installed
 * apps. Callers build records with newBehavior and add them with enqueue. One reentrant lock
 * guards the shared list, and flush copies and clears it before reportAsync uploads the copy.
 * onAppStartUp attaches the login observer and starts the 15-second timer, so flushes driven by
 * login state and time depend on it having run.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.inke.base.track.LogType
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

object MiddleGroundComponent : ApplicationModule() {
    /**
     * Reentrant because enqueue calls flush while already holding it; a non-reentrant lock would
     * deadlock that thread.
     */
    private val lock = ReentrantLock()
    /**
     * Records waiting for upload; enqueue and flush touch it only while holding lock.
     */
    private val pendingBehaviors = mutableListOf<BehaviorDataBean>()

    // 会话开始时间（毫秒），用于生成 session_id
    private var lastReportTime: Long = System.currentTimeMillis()

    override fun onAppStartUp() {
        // observeForever has no lifecycle owner, so the observer stays attached until it is
        // explicitly removed.
        LoginStateMonitor.getLoginState().observeForever(LoginStateObserver)
        startPeriodicReport()
    }

    private object LoginStateObserver : Observer<Int?> {
        override fun onChanged(value: Int?) {
            onLoginStateChanged(value)
        }

        fun onLoginStateChanged(value: Int?) {
            // Values other than 1 and -1, including null, do nothing.
            when (value) {
                1 -> {
                    // 登录时若距上次会话已超过5分钟，则开启新会话
                    val loginTime = System.currentTimeMillis()
                    updateLastReportIfStale(loginTime)

                    // Both discovery scenes are marked on each login, before any flush.
                    SceneReporter.markShown("discRec")
                    SceneReporter.markShown("discNear")

                    SceneBehaviorReporter.touchScene("momentsRec")
                }

                -1 -> {
                    // State -1 sends the buffered records immediately rather than waiting for the
                    // next tick.
                    flush()
                }
            }
        }
    }

    private fun startPeriodicReport() {
        // The first tick comes after 15 s, then one every 15 s on the computation scheduler;
        // onBackpressureDrop discards ticks that arrive while an earlier one is still being
        // handled.
        Observable.interval(15L * 1000, 15L * 1000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onBackpressureDrop()
            .doOnNext(PeriodicFlusher)
            .subscribe(DefaultSubscriber("Report discovery behavior error."))
    }

    private object PeriodicFlusher : Action1<Long> {
        override fun call(t: Long?) {
            onTick(t)
        }

        fun onTick(tick: Long?) {
            // Ticks while logged out leave the buffer untouched, so records wait for a later tick
            // or another flush.
            if (UserManager.ins().isLoggedIn) {
                flush()
            }
        }
    }

    override fun onLogout() {
        flush()
    }

    private fun updateLastReportIfStale(currentTime: Long) {
        // With lastReportTime at 1,000,000 ms, a login at 1,400,000 is 400,000 ms later, over the
        // 300,000 limit, so the session restarts; a login at 1,200,000 keeps the old session.
        if (currentTime - lastReportTime > 5 * 60 * 1000) {
            lastReportTime = currentTime
        }
    }

    fun buildSessionId(): String {
        val userId = UserManager.ins().loginUid
        // Login uid and session start joined by an underscore, e.g. uid 42 gives "42_" followed by
        // the session start in milliseconds.
        return "${userId}_$lastReportTime"
    }

    /**
     * 缓存上报行为，flush 为 true 且缓存超过100条时立即上报
     */
    fun enqueue(flush: Boolean, vararg behavior: BehaviorDataBean) {
        lock.withLock {
            pendingBehaviors.addAll(behavior)
            // Strictly greater: with 100 pending nothing is sent, but the 101st record with flush
            // true sends all 101; with flush false the list grows until another flush.
            if (flush && pendingBehaviors.size > 100) {
                flush()
            }
        }
    }

    /**
     * 主动上报缓存数据
     */
    fun flush() = lock.withLock {
        if (pendingBehaviors.isNotEmpty()) {
            // The copy lets the upload own its list while new records are added after the lock is
            // released.
            val records = pendingBehaviors.toList()
            pendingBehaviors.clear()
            reportAsync(records)
        }
    }

    private fun reportAsync(data: List<BehaviorDataBean>) {
        ApiRequester.request(
            BehaviorApi::class.java,
            { it.uploadBehavior(ReportBehaviorParam(data)) },
            // 上报失败时重新放回缓存
            onFailure = {
                // A failed request (errorCode -1 when nothing came back) counts as failure.
                // Records are re-queued with false so a failed upload cannot start another upload
                // at once; they wait for the next flush.
                enqueue(false, *data.toTypedArray())
            },
        )
    }

    object RecIdFormatter {
        /**
         * 构建推荐 token, 格式为 "rec_tianyan_{sceneId}_1_0^{userId}_{timestamp}_0_{position}"
         * @param sceneId 场景ID
         * @param position 在列表中的位置
         * @param userId 用户ID，默认值为当前登录用户的ID
         */
        fun formatRecId(sceneId: String, position: String, userId: String = UserManager.ins().loginUid.toString()): String {
            // sceneId "discRec", position "3", uid "42" give "rec_tianyan_discRec_1_0^42_" plus
            // the current milliseconds plus "_0_3".
            return "rec_tianyan_${sceneId}_1_0^${userId}_${System.currentTimeMillis()}_0_${position}"
        }
    }

    fun buildRecId(sceneId: String, position: String): String {
        return RecIdFormatter.formatRecId(sceneId, position)
    }

    /**
     * 构建行为对象
     * @param sceneId 场景ID
     * @param behaviorType 行为编码
     * @param behaviorValue 行为值
     * @param itemId 推荐内容ID
     * @param position 位置
     * @param token 推荐 token，为空时自动生成
     * @param expr 算法相关
     */
    fun newBehavior(
        sceneId: String,
        behaviorType: String,
        behaviorValue: String,
        itemId: String,
        position: Int,
        token: String,
        expr: String,
    ): BehaviorDataBean {
        // token 为空时使用默认生成的 token 和空 expr
        return if (token.isBlank()) {
            // A blank token lets the bean defaults build one from sceneId, position and uid, and
            // leaves expr empty, so the expr argument is dropped.
            BehaviorDataBean(
                sceneId = sceneId,
                behaviorType = behaviorType,
                behaviorValue = behaviorValue,
                itemId = itemId,
                position = position.toString()
            )
        } else {
            BehaviorDataBean(
                sceneId = sceneId,
                behaviorType = behaviorType,
                behaviorValue = behaviorValue,
                itemId = itemId,
                position = position.toString(),
                token = token,
                expr = expr
            )
        }
    }

    /**
     * Defaults are evaluated on each construction in declaration order, so token can use the
     * sceneId, position and userId already set; token reads the clock separately, so it may differ
     * from behaviorTime.
     */
    class BehaviorDataBean(
        @SerializedName("scene_id") val sceneId: String,
        @SerializedName("behavior_type") val behaviorType: String,
        @SerializedName("behavior_value") val behaviorValue: String,
        @SerializedName("behavior_time") val behaviorTime: String = System.currentTimeMillis().toString(),
        @SerializedName("user_id") val userId: String = UserManager.ins().loginUid.toString(),
        @SerializedName("item_id") val itemId: String,
        @SerializedName("position") val position: String,
        @SerializedName("session_id") val sessionId: String = buildSessionId(),
        @SerializedName("token") val token: String = RecIdFormatter.formatRecId(sceneId, position, userId),
        @SerializedName("expr") val expr: String = ""
    ) : ProguardKeep

    /**
     * Tracking event carrying installed app names and package names; send hands this object to the
     * tracker.
     */
    @TrackEvent(name = "installed_app_check", type = LogType.Quality, realtime = false)
    class InstalledAppCheck(val list: List<AppInfo> = emptyList()) : ProguardKeep {
        fun send() {
            Trackers.getInstance().sendTrackData(this)
        }
    }

    class AppInfo(val name: String, val pkg: String) : ProguardKeep
}
