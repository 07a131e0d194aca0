/*
 * Shows a user's voice signature as a pill that is either a record prompt, a pending-review notice
 * or a playable clip with its duration and like count. Callers first call setUserUid to reset and
 * size the view for the logged-in user or a visitor, then restoreVisibility or setLikeAndSignature
 * to show it. Repeated identical likes or signatures are skipped through lastLike and
 * lastSignature. One lazily created VoicePlayer serves setSignature's auto-start, playUrl,
 * stopIfPlaying, the ON_PAUSE hook and detach, and the status icon's selected state and wave
 * animation follow it.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.galleza.soulmatch.launchRequest
import android.text.style.ImageSpan
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.VoicePlayer
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserApi
import androidx.lifecycle.LifecycleObserver
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatCount
import com.galleza.soulmatch.http.UserLikeBean
import com.galleza.soulmatch.http.UserSignatureBean
import androidx.lifecycle.OnLifecycleEvent
import com.galleza.soulmatch.getLifecycleScope
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.quavatro.meelivevideo.VideoEvent
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VoiceSignatureView @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr), LifecycleObserver {

    /**
     * Compared with UserManager.ins().loginUid to choose owner or visitor behaviour, and sent as
     * the target of the likeUser request.
     */
    var uid = 0

    private val statusView: ImageView
    private val recordView: TextView
    private val durationView: TextView
    private val likesView: TextView
    /**
     * The cast requires the voice_animation image to hold an AnimationDrawable; any other drawable
     * makes construction throw ClassCastException.
     */
    private val voiceAnimation: AnimationDrawable

    /**
     * Only the playable branch of setSignature assigns this, so a signature under review (status
     * 2) is bound again each time it arrives.
     */
    private var lastSignature: UserSignatureBean? = null
    private var lastLike: UserLikeBean? = null
    private var autoPlay = false

    private var lifecycleState = Lifecycle.State.INITIALIZED

    init {
        // Inflating into this view must come before the findViewById calls below, which look up
        // children of this view.
        View.inflate(context, R.layout.view_voice_signature, this)
        setBackgroundResource(R.drawable.shape_voice_signature)
        statusView = findViewById(R.id.status)
        recordView = findViewById(R.id.record)
        durationView = findViewById(R.id.duration)
        likesView = findViewById(R.id.likes)
        voiceAnimation = (findViewById<ImageView>(R.id.voice_animation).drawable as AnimationDrawable)
    }

    /**
     * Needs layoutParams already set, since widths are written straight into them. Leaves the view
     * hidden and disabled; restoreVisibility or setLikeAndSignature shows it again. The last like
     * and signature are forgotten, so the next ones are bound again even when they are equal.
     */
    fun setUserUid(uid: Int) {
        this.uid = uid
        lastLike = null
        lastSignature = null
        isVisible = false
        recordView.isVisible = true
        statusView.isVisible = true
        statusView.setImageResource(R.mipmap.ic_voice_signature)
        statusView.isSelected = false
        durationView.isVisible = false
        likesView.isVisible = false
        isEnabled = false
        // The owner gets an 84dp record prompt that opens VoiceCardCreateActivity, and a visitor
        // gets a 101dp invite prompt.
        val isMyUid = this.uid == UserManager.ins().loginUid
        val clickListener: OnClickListener
        if (!isMyUid) {
            layoutParams.width = dpToPxInt(101)
            recordView.text = "邀请录制"
            enableAccessibilityClick()
            clickListener = View.OnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@OnClickListener
                }
                GlobalScope.launch(Dispatchers.Main, block = {
                    // no action
                }).createOwnerLifecycleJob(view)
            }
        } else {
            layoutParams.width = dpToPxInt(84)
            recordView.text = "录制语音"
            enableAccessibilityClick()
            clickListener = View.OnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@OnClickListener
                }
                GlobalScope.launch(Dispatchers.Main, block = {
                    VoiceCardCreateActivity.Builder(context).start()
                }).createOwnerLifecycleJob(view)
            }
        }
        // Replaces whatever listener an earlier setSignature left on the view.
        setOnClickListener(clickListener)
    }

    /**
     * Only the owner's view is made visible here, while a visitor's view stays hidden but becomes
     * enabled.
     */
    fun restoreVisibility() {
        val isMyUid = this.uid == UserManager.ins().loginUid
        if (isMyUid) {
            isVisible = true
        }
        isEnabled = true
    }

    /**
     * bindLike runs before setSignature, and the view is then shown even for a status-2 signature,
     * which setSignature does not show. A visitor's width is then forced to 85dp, overriding the
     * 96dp of the review state. For the owner the body listener that setSignature just set is
     * removed.
     */
    fun setLikeAndSignature(like: UserLikeBean, signature: UserSignatureBean) {
        bindLike(like)
        setSignature(signature)
        isVisible = true
        val isMyUid = this.uid == UserManager.ins().loginUid
        if (!isMyUid) {
            layoutParams.width = dpToPxInt(85)
        }
        if (isMyUid) {
            setOnClickListener(null)
        }
    }

    private fun bindLike(bean: UserLikeBean) {
        // A bean equal to the last one returns here without touching the text or listeners.
        if (lastLike == bean) {
            return
        }
        lastLike = bean
        // liked is captured once per binding, so the listener below acts on this value until
        // bindLike runs again.
        val liked = bean.status == 1
        val likesStr = formatCount(bean.total)
        // The ImageSpan covers the whole appended label, so the label is drawn as the like or
        // dislike icon, followed by a space and the formatted total.
        likesView.text = SpannableStringBuilder().append("点赞", ImageSpan(context, if (liked) R.drawable.ic_voice_signature_like else R.drawable.ic_voice_signature_dislike), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" $likesStr")
        likesView.isVisible = true
        likesView.enableAccessibilityClick()
        likesView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                if (!liked) {
                    // On success the view rebinds with status 1 and total plus one, so a total of
                    // 7 shows 8, and later taps take the toast branch.
                    launchRequest(UserApi::class.java, request = { likeUser(uid) }, onSuccess = { bindLike(UserLikeBean(1, bean.total + 1)) })
                } else {
                    ToastHelper.showDelayed("你今天已经赞过啦，明天再来点赞吧~")
                }
            }.createOwnerLifecycleJob(view)
        }
        durationView.enableAccessibilityClick()
        // Taps on the duration go through likesView.performClick, so they follow the like path and
        // its double-click guard.
        durationView.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                likesView.performClick()
            }.createOwnerLifecycleJob(view)
        }
    }

    @SuppressLint("SetTextI18n")
    fun setSignature(signature: UserSignatureBean) {
        if (lastSignature == signature) {
            return
        }
        val clickListener: OnClickListener?
        if (signature.status == 2) {
            layoutParams.width = dpToPxInt(96)
            recordView.text = "语音审核中"
            setBackgroundResource(R.drawable.shape_voice_signature_disable)
            enableAccessibilityClick()
            clickListener = View.OnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@OnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    ToastHelper.showDelayed("语音签名正在审核中")
                }.createOwnerLifecycleJob(view)
            }
        } else {
            setBackgroundResource(R.drawable.shape_voice_signature_enable)
            isVisible = true
            findViewById<View>(R.id.voice_animation).isVisible = true
            val isMyUid = this.uid == UserManager.ins().loginUid
            if (!isMyUid) {
                // The visitor's width is 85dp here, the same width setLikeAndSignature applies.
                layoutParams.width = dpToPxInt(85)
            }
            if (isMyUid) {
                setOnClickListener(null)
            }
            lastSignature = signature
            // The duration is rounded to whole seconds, so 3.6 is shown as 4 followed by two quote
            // marks.
            durationView.text = "${signature.duration.roundToInt()}''"
            durationView.isVisible = true
            recordView.isVisible = false
            isVisible = true
            statusView.setImageResource(R.drawable.selector_voice_signature_status)
            if (!isMyUid) {
                // For a visitor, the same URL is started only if idle, and a new URL pauses the
                // current clip before swapping and starting. The indicator is then marked as
                // playing.
                if (player.url == signature.url) {
                    if (!player.isPlaying) {
                        player.start(autoPlay)
                    }
                } else {
                    if (player.isPlaying) {
                        player.pause()
                    }
                    player.url = signature.url
                    player.start(autoPlay)
                }
                statusView.isSelected = true
                voiceAnimation.start()
            }
            statusView.enableAccessibilityClick()
            // Tapping the icon toggles playback through playUrl, and tapping the body forwards to
            // this icon.
            statusView.setOnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    playUrl(signature.url)
                }.createOwnerLifecycleJob(view)
            }
            enableAccessibilityClick()
            clickListener = View.OnClickListener { view ->
                if (ImageUtil.isDoubleClick(view)) {
                    return@OnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    statusView.performClick()
                }.createOwnerLifecycleJob(view)
            }

        }
        // This runs after the setOnClickListener(null) above, so the playable branch always ends
        // with the forwarding listener; setLikeAndSignature removes it again for the owner.
        setOnClickListener(clickListener)
    }

    //voice player start
    private val player by lazy {
        // The listener is attached once, when the player is first created.
        val player = VoicePlayer()
        player.setEventListener(object : VideoEvent.EventListener {
            override fun onVideoEvent(event: Int) {
                AppLog.debug(formatLogMessage("play voice event.$event"))
                // reset the play state on this event
                if (event == 19) {
                    statusView.isSelected = false
                    voiceAnimation.stop()
                    // stop alone leaves the current frame showing; selecting frame 0 resets the
                    // waves to their idle look.
                    voiceAnimation.selectDrawable(0)
                }
            }
        })
        player
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        lifecycleState = Lifecycle.State.RESUMED
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause() {
        lifecycleState = Lifecycle.State.CREATED
        // The pause runs in a coroutine on the IO dispatcher, so the indicator reset below happens
        // right away without waiting for it.
        getLifecycleScope(this@VoiceSignatureView).launch(Dispatchers.IO) {
            if (player.isPlaying) {
                player.pause()
            }
        }
        statusView.isSelected = false
        voiceAnimation.stop()
        voiceAnimation.selectDrawable(0)
    }

    override fun onDetachedFromWindow() {
        AppLog.debug(formatLogMessage("voice signature detached."))
        lifecycleState = Lifecycle.State.DESTROYED
        super.onDetachedFromWindow()
        // Reading player here creates it if it was never used, so stop always runs on some
        // instance. stop releases the underlying player but keeps the event listener, which a
        // reattached view still needs to reset the indicator when playback ends.
        player.stop()
    }

    /**
     * Acts as a toggle. If anything is playing, even a different URL, it stops and resets the
     * indicator. Otherwise it starts the URL, swapping it in first when it differs. A first tap
     * starts playback and a second tap stops it.
     */
    private fun playUrl(url: String) {
        if (player.isPlaying) {
            player.stop()
            statusView.isSelected = false
            voiceAnimation.stop()
            voiceAnimation.selectDrawable(0)
        } else {
            if (player.url == url) {
                if (!player.isPlaying) {
                    player.start(autoPlay)
                }
            } else {
                if (player.isPlaying) {
                    player.stop()
                }
                player.url = url
                player.start(autoPlay)
            }
            statusView.isSelected = true
            voiceAnimation.start()
        }
    }

    /**
     * Does nothing when the player is idle; when it is playing, it stops it and resets the
     * indicator the same way playUrl does.
     */
    fun stopIfPlaying() {
        if (player.isPlaying) {
            player.stop()
            statusView.isSelected = false
            voiceAnimation.stop()
            voiceAnimation.selectDrawable(0)
        }
    }
    //voice player end
}
