/*
 * Turns highlighted ranges of group chat text into clickable links that act on a
 * GroupChatRouteActionBean. handleRoute reads the bean's link, stores a route type (and, for red
 * packet details, a message id) in the bean, and reports whether the link can be handled.
 * onHighlight puts one LinkClickSpan on each range, and a tap dispatches on the type stored
 * earlier, so the bean must pass through handleRoute before its spans are tapped. The nested
 * RecorderImpl wraps a RecordAudioManager, moves a RecorderState through start, stop and close,
 * and posts start, progress and end events to a listener on the main thread.
 */
package com.galleza.soulmatch

import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.galleza.soulmatch.view_holder.GroupChatRouteActionBean
import com.galleza.soulmatch.view_holder.GroupChatRouteActionQueryMap
import com.galleza.soulmatch.view_holder.GroupChatRouteType
import com.quavatro.meelivevideo.RecordAudioManager
import com.quavatro.meelivevideo.VideoEffect
import java.io.File
import kotlin.Pair
import kotlin.math.min
import rx.android.schedulers.AndroidSchedulers

/**
 * The class token lets the base class work with GroupChatRouteActionBean values.
 */
class GroupChatRouteAction : HighlightAction<GroupChatRouteActionBean>(GroupChatRouteActionBean::class.java, 0) {
    override suspend fun onHighlight(builder: SpannableStringBuilder, t: GroupChatRouteActionBean, highlights: List<Pair<Int, Int>>) {
        addLinkSpans(builder, t, highlights)
    }

    /**
     * A false result means the link matched no known name and is not registered with
     * RouterComponent.
     */
    override fun checkParams(t: GroupChatRouteActionBean): Boolean = handleRoute(t)


    /**
     * Each span keeps a reference to the shared bean, so a tap reads the type and msgId that
     * handleRoute last wrote into it.
     */
    private class LinkClickSpan(private val builder: SpannableStringBuilder, private val bean: GroupChatRouteActionBean) : ClickableSpan() {
        override fun onClick(widget: View) {
            when(bean.type) {
                GroupChatRouteType.ROUTE -> {
                    ActivityStack.instance.currentActivity?.let {
                        RouterComponent.openLink(it, bean.links, false)
                    }
                }
                GroupChatRouteType.WELCOME -> {
                    // A link without a query string makes the tap do nothing.
                    val query = Uri.parse(bean.links).query ?: return
                    WelcomeNavigator.open(parseQueryParams(query, GroupChatRouteActionQueryMap))
                }
                GroupChatRouteType.RED_PACKAGE_DETAIL -> {
                    // Only an activity that implements RedPackageShowDetailProvider can show the
                    // detail; any other top activity gets an error log.
                    val dialogFragmentProvider = ActivityStack.instance.currentActivity as? RedPackageShowDetailProvider
                    when {
                        // msgId is -1 when handleRoute could not read a numeric msgid from the
                        // link.
                        dialogFragmentProvider != null -> dialogFragmentProvider.onTick(bean.msgId)
                        else -> AppLog.error("topActivity has not implement RedPackageShowDetailProvider".formatLogMessage())
                    }
                }
                else -> {
                }
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // Keeps the text's own look, without link styling.
        }
    }

    suspend fun addLinkSpans(builder: SpannableStringBuilder, bean: GroupChatRouteActionBean, highlights: List<Pair<Int, Int>>) {
        highlights.forEach {
            // Each pair is a start and end offset with both ends exclusive. Every range gets its
            // own span object, but all of them act on the same bean.
            builder.setSpan(LinkClickSpan(builder, bean), it.first, it.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun handleRoute(param: GroupChatRouteActionBean): Boolean {

        val links = param.links
        // The name taken from the link picks the branch; unknown names fall through to the
        // RouterComponent registration check.
        when(RouterComponent.extractPname(links)){
            "welcome" -> {
                param.type = GroupChatRouteType.WELCOME
            } // 欢迎词

            "redpacketdetail" -> {
                param.type = GroupChatRouteType.RED_PACKAGE_DETAIL
                // When the link has no query, msgId is left unchanged rather than reset to -1.
                val query = Uri.parse(param.links).query
                if (query != null) {
                    var msgId = -1L
                    // A missing msgid leaves -1, and a non-numeric value such as "abc" makes
                    // toLong throw, which also leaves -1.
                    try {
                        (parseQueryParams(query)["msgid"] as? String)?.let {
                            msgId = it.toLong()
                        }
                    } catch (e: Exception) {
                        // msgId stays -1 when it cannot be read.
                    }
                    param.msgId = msgId
                }
            }
            else -> {
                // An unregistered link returns false and leaves the bean's type unchanged.
                if (!RouterComponent.isRegistered(links)) {
                    return false
                }
                param.type = GroupChatRouteType.ROUTE
            }
        }

        return true
    }

    /**
     * Each public action first advances the RecorderState and then does its side work, returning
     * the new state. Cancel and release both close the state. Listener events are posted to the
     * main thread.
     */
    open class RecorderImpl(private val listener: RecorderListener = RecorderListener.LoggingRecorderListener) : RecordAudioManager.SpectrumListenr {
        private var startTime = 0L
        private var filePath: String = ""

        /**
         * Registers this object as the spectrum listener, so the manager's power callbacks arrive
         * in AudioPower.
         */
        private val delegate = RecordAudioManager().apply { setSpectrumLister(this@RecorderImpl) }

        /**
         * Starts from the state that RecorderState.create returns for this manager; isOpened
         * treats the idle and closed states as not recording.
         */
        private var state: RecorderState = RecorderState.create(delegate)

        open fun cancel(): RecorderState {
            state = state.close()
            onCancel()
            return state
        }

        open fun start(path: String): RecorderState {
            state = state.start(path)
            startRecording(path)
            return state
        }

        open fun stop(): RecorderState {
            state = state.stop()
            stopRecording()
            return state
        }

        open fun release(): RecorderState {
            state = state.close()
            onRelease()
            return state
        }

        /**
         * Idle and Closed count as closed; every other state counts as open.
         */
        fun isOpened(): Boolean {
            synchronized(this) {
                AppLog.debug("Recorder.isOpened():$state")
                val currentState = state
                return currentState !is RecorderState.IdleState && currentState !is RecorderState.ClosedState
            }
        }

        /**
         * Elapsed seconds since startRecording are measured on the calling thread; for example,
         * 2500 ms gives 2.5. Progress is reported only if the state is still recording when the
         * posted task runs on the main thread.
         */
        override fun AudioPower(p0: Int, offset: Long) {
            val elapsedTime = (System.currentTimeMillis() - startTime)/1000f
            AndroidSchedulers.mainThread().createWorker().schedule {
                if (state is RecorderState.RecordingState) {
                    listener.onRecordProgress(filePath, elapsedTime)
                }


            }
        }

        private fun startRecording(filePath: String) {
            // Saves the path and start time for the later progress and end reports.
            this.filePath = filePath
            startTime = System.currentTimeMillis()
            AndroidSchedulers.mainThread().createWorker().schedule {
                listener.onRecordStart(filePath)
            }
        }

        private fun stopRecording() {
            // An absent or empty output file counts as 0 seconds; otherwise the time since the
            // start is used.
            val elapsedTime = File(filePath).run {
                when {
                    exists() && length() > 0 -> {
                        (System.currentTimeMillis() - startTime) / 1000f
                    }
                    else -> 0f
                }
            }
            // Reads the file's duration and divides it by 1000 to get seconds.
            val videoDuration = VideoEffect.getVideoDuration(filePath) / 1000f

            AppLog.debug("Recorder.duration():$elapsedTime, $videoDuration")
        AndroidSchedulers.mainThread().createWorker().schedule {
                // Reports the smaller of the two times: an elapsed time of 5.2 s and a file length
                // of 4.9 s give 4.9, and an empty file gives 0.
                listener.onRecordEnd(filePath, min(elapsedTime, videoDuration))
            }
        }

        // No extra work after a cancel.
        private fun onCancel() {}

        // No extra work after a release.
        private fun onRelease() {}
    }
}
