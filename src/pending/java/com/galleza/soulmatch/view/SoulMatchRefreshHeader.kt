/*
 * Supplies a pull-down header for a SmartRefreshLayout whose only behaviour is playing a frame
 * animation in its inflated image. The refresh layout gets the view from getView and translates it
 * with the content. Drag, color and init callbacks are empty, and onStateChanged starts or stops
 * the animation depending on the transition between refresh states.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.galleza.soulmatch.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

@SuppressLint("RestrictedApi")
class SoulMatchRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {

    init {
        inflate(context, R.layout.header_soulmatch_refresh, this)
    }

    override fun getView() = this

    override fun getSpinnerStyle() = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun K0(
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun `K0$XI`(
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, maxOffset: Int) {
    }

    override fun `K0$XI`(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun kM(refreshLayout: RefreshLayout?, height: Int, maxDragHeight: Int) {
    }

    /**
     * Returns a finish delay of 0 whether or not the refresh succeeded.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean) = 0

    override fun isSupportHorizontalDrag() = false

    override fun onStateChanged(
        refreshLayout: RefreshLayout?,
        oldState: RefreshState?,
        newState: RefreshState?
    ) {
        // The safe cast yields null when the image holds another kind of drawable, and then both
        // calls below are skipped.
        val drawable =
            findViewById<ImageView>(R.id.soulmatch_refresh_header_img).drawable as? AnimationDrawable
        // Only these two transitions touch the animation: it starts when a pull begins from rest
        // and stops when the finished header returns to rest, while any other pair, such as a
        // refresh starting, leaves it as it was.
        if (oldState == RefreshState.None && newState == RefreshState.PullDownToRefresh) {
            drawable?.start()
        } else if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None) {
            drawable?.stop()
        }
    }
}
