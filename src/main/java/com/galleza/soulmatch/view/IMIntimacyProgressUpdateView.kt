/*
 * Shows a banner with a title and a text line: it slides in, stays for a while, slides out and is
 * hidden again. onResponse reads the "ms" array of each incoming JSON message. Entries of type
 * "user.intimacyreach" whose "tid" equals peerUid and whose "userid" equals the logged-in user
 * fill both text views on the main thread and start the animation. showNewProgressUpdate does the
 * same with given texts, but only while the view is attached.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ConnectionHelper
import com.galleza.soulmatch.MessageConsumer
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.getLifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class IMIntimacyProgressUpdateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MessageConsumer {

    private val title: TextView
    private val des: TextView

    /**
     * Set through setPeerUid. It starts at 0, so until that call an entry lacking "tid" also
     * matches, since optInt falls back to 0.
     */
    private var peerUid = 0

    init {
        val view = inflate(context, R.layout.view_intimacy_progress_update, this);
        // Starts GONE. It is made visible when the enter animation is started.
        visibility = View.GONE
        title = view.findViewById(R.id.tv_title)
        des = view.findViewById(R.id.tv_content)
    }

    fun setPeerUid(userId: Int) {
        peerUid = userId
    }

    override fun onAttachedToWindow() {
        AppLog.debug("onAttachedToWindow()".formatLogMessage())
        super.onAttachedToWindow()
        // Passes this view as the MessageConsumer together with the "s.m" name and the same
        // "user.intimacyreach" type that onResponse filters on.
        ConnectionHelper.addNamedLoader("s.m", "user.intimacyreach", this)
    }

    override fun onResponse(response: JSONObject?) {
        AppLog.debug("onNewMsg():$response".formatLogMessage())
        // A null response is ignored. Each entry is checked on its own, so several matching
        // entries in one response each restart the banner, and the last one's texts stay shown.
        response?.run {
            val msgs = optJSONArray("ms")
            val size = msgs.length()
            for (i in 0 until size) {
                val msg = msgs.optJSONObject(i);
                if ("user.intimacyreach" == msg.optString("tp")) {
                    val name = msg.optString("name")
                    val content = msg.optString("content")
                    val toUid = msg.optInt("userid", 0)
                    val uid = msg.optInt("tid", 0)
                    // Only for the current peer and addressed to the logged-in user
                    if (peerUid == uid) {
                        val shared = UserManager.ins()
                        // Example: with loginUid 7, an entry whose "tid" equals peerUid but whose
                        // "userid" is 8 is dropped.
                        if (shared.loginUid == toUid) {
                            // The view changes run on Dispatchers.Main through the view's
                            // lifecycle scope, whatever thread onResponse runs on.
                            getLifecycleScope(this@IMIntimacyProgressUpdateView).launch(Dispatchers.Main) {
                                title.text = name
                                des.text = content
                                playEnterExitAnimation()
                            }
                        }
                    }
                }
            }
        }
    }


    fun showNewProgressUpdate(name: String, content: String) {
        // While the view is detached, nothing is launched and the texts stay unchanged.
        if (!isAttachedToWindow) {
            return
        }
        getLifecycleScope(this@IMIntimacyProgressUpdateView).launch(Dispatchers.Main) {
            title.text = name
            des.text = content
            playEnterExitAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        AppLog.debug("onDetachedFromWindow()".formatLogMessage())
        super.onDetachedFromWindow()
        // Passes this view to ConnectionHelper.addLoader, not to the named registration made on
        // attach.
        ConnectionHelper.addLoader(this)
    }

    /**
     * Timeline for one call: the enter animation runs 1000 ms, the banner holds for 3000 ms, and
     * the exit animation runs 1000 ms before the view is hidden, about 5 s in all. Both animations
     * are loaded fresh on each call.
     */
    private fun playEnterExitAnimation() {
        val enter: Animation = AnimationUtils.loadAnimation(getContext(), R.anim.top_to_current)
        enter.setDuration(1000)

        val exit: Animation = AnimationUtils.loadAnimation(getContext(), R.anim.current_to_top)
        exit.setDuration(1000)

        val enterListener = ProgressAnimationListener(this, exit)
        val exitListener: Animation.AnimationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Hides the view once it has slid out, returning it to the GONE state set in init.
                visibility = GONE
            }
        }

        enter.setAnimationListener(enterListener)
        exit.setAnimationListener(exitListener)
        // Made visible before the enter animation starts, since a GONE view is not drawn.
        visibility = VISIBLE
        startAnimation(enter)
    }

    class ProgressAnimationListener(
        private val view: IMIntimacyProgressUpdateView,
        private val exitAnimation: Animation
    ) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            view.setVisibility(VISIBLE)
        }

        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            // Schedules the exit animation 3000 ms after the enter animation ends, on the view's
            // UI thread.
            view.postDelayed(RestartAnimationRunnable(this), 3000)
        }

        class RestartAnimationRunnable(
            private val listener: ProgressAnimationListener
        ) : Runnable {
            override fun run() {
                // Clears the finished enter animation before the exit animation starts on the same
                // view.
                listener.view.clearAnimation()
                listener.view.startAnimation(listener.exitAnimation)
            }
        }
    }
}
