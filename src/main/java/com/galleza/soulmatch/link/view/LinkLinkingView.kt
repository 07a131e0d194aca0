/*
 * Floating badge showing the link target's avatar and either a linking label or an elapsed-time
 * readout. bindLinkModel takes the current model from LinkManager, draws the avatar and subscribes
 * onChange to the model's heartbeatCounter. That subscription is dropped on detach or rebind and
 * renewed on reattach. Tapping the badge hides the link alert and opens LinkOne2OneActivity with
 * the from, speaker and mute values set on the view.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.BaseFloatView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.LocationOffsetHelper
import com.galleza.soulmatch.MarginUtils
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatDuration
import com.galleza.soulmatch.link.LinkOne2OneActivity
import com.galleza.soulmatch.setImage
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkLinkingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseFloatView(context, attrs, defStyleAttr) {

    /**
     * Reads from, linkSpeakerOpen and linkMuteOpen at tap time, so values set after construction
     * are the ones passed.
     */
    private class LinkingClickListener(private val linkingView: LinkLinkingView, private val context: Context) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ImageUtil.isDoubleClick(v)) return
            val job = GlobalScope.launch(Dispatchers.Main) {
                LinkManager.instance.hideLinkAlert()
                LinkOne2OneActivity.Launcher(context, linkingView.from, linkingView.linkSpeakerOpen, linkingView.linkMuteOpen).launch()
            }
            createOwnerLifecycleJob(job, v)
        }
    }

    private var linkingData: LiveData<Int>? = null

    var from: Int = 0
    var linkSpeakerOpen: Boolean = true
    var linkMuteOpen: Boolean = false

    /**
     * A negative count shows the linking label and hides the time; zero or more shows the time,
     * e.g. 65 is rendered as formatDuration(65). Visibility is swapped only when the label's
     * isShown state differs, but the text updates on every non-negative value.
     */
    private val onChange = Observer<Int> {
        if (it < 0) {
            if (findViewById<TextView?>(R.id.linkingLinking)?.isShown != true) {
                findViewById<TextView?>(R.id.linkingLinking)?.visibility = VISIBLE
                findViewById<TextView?>(R.id.linkingTime)?.visibility = INVISIBLE
            }
        } else {
            if (findViewById<TextView?>(R.id.linkingLinking)?.isShown == true) {
                findViewById<TextView?>(R.id.linkingLinking)?.visibility = INVISIBLE
                findViewById<TextView?>(R.id.linkingTime)?.visibility = VISIBLE
            }
            findViewById<TextView?>(R.id.linkingTime)?.text = formatDuration(it)
        }
    }

    init {
        inflate(context, R.layout.view_link_linking, this)
        enableAccessibilityClick()

        setOnClickListener(LinkingClickListener(this, context))
        attachToView(this)
    }

    fun bindLinkModel() {
        // Removing first stops a previously bound counter from still updating this view. If the
        // model is null, nothing is observed afterwards and the avatar is left unchanged.
        linkingData?.removeObserver(onChange)
        linkingData = null
        LinkManager.instance.model?.let {
            it.targetUser?.let {
                findViewById<SafetySimpleDraweeView>(R.id.linkingAvatar)!!.setImage(it.portrait, it.gender, true)
            }
            linkingData = it.heartbeatCounter
            linkingData?.observeForever(onChange)
            LocationOffsetHelper.instance.updateOffset(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-subscribes the observer that onDetachedFromWindow removed.
        linkingData?.observeForever(onChange)
        if (LinkManager.instance.isIdle()) {
            LocationOffsetHelper.instance.updateOffset(this)
        }
    }

    override fun onDetachedFromWindow() {
        linkingData?.removeObserver(onChange)
        super.onDetachedFromWindow()
    }

    override fun applyLayoutParams(lp: WindowManager.LayoutParams) {
        lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Sets the window's right edge the end margin away from the screen's right edge. For
        // example, a screen of 1080, a width of 200 and a margin of 16 give x = 1080 - 200 - 16 =
        // 864. Without margin layout params the margin is 0.
        lp.x = ScreenUtils.getScreenWidth(context) - lp.width - ((layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginUtils.getMarginEnd(it) } ?: 0)
        lp.windowAnimations = R.style.link_invite_window_anim
    }
}
