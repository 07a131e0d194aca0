/*
 * Image view for the voice-card medal on a user avatar. It starts INVISIBLE and becomes visible
 * only when given a UserMedalBean with hasCard. It keeps its own lifecycle registry: attaching to
 * a window moves it to RESUMED and detaching moves it to STARTED.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

/**
 * 用户头像框的勋章
 */
@SuppressLint("AppCompatCustomView")
class AvatarMedalView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attr, defStyleAttr), LifecycleHost {
    private val lifecycleRegistry = LifecycleStateRegistry(this)

    init {
        setImageResource(R.mipmap.user_madel_voice_card)
        // INVISIBLE rather than GONE keeps the medal's space in the layout, so the avatar does not
        // shift when it shows.
        visibility = View.INVISIBLE
    }

    private fun updateVisibility(bean: UserMedalBean) {
        if (!bean.hasCard) {
            visibility = View.INVISIBLE
            return
        }
        visibility = View.VISIBLE
    }

    /**
     * Lifecycle-aware components bound to this view follow the attach and detach states set below,
     * not those of the host activity.
     */
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    private val medalObserver = Observer<UserMedalBean> {
        if (it != null) updateVisibility(it)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    fun setUserId(userId: Int) {

    }
}
