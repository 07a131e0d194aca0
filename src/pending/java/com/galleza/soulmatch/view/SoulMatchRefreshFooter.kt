/*
 * Supplies a load-more footer for a SmartRefreshLayout that only inflates a fixed layout and
 * reacts to no drag, state or color callback. The refresh layout gets the view from getView and,
 * with the Translate spinner style, moves it along with the content; every other callback is empty
 * or returns a constant.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.soulmatch.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class SoulMatchRefreshFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), RefreshFooter {

    init {
        inflate(context, R.layout.footer_soulmatch_refresh, this)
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
     * Returns 0 as the finish delay for both success and failure, so no extra wait is asked for.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean) = 0

    override fun isSupportHorizontalDrag() = false

    override fun onStateChanged(
        refreshLayout: RefreshLayout?,
        oldState: RefreshState?,
        newState: RefreshState?
    ) {
    }

    /**
     * Reports true whatever the flag is, and shows no separate no-more-data state.
     */
    override fun setNoMoreData(noMoreData: Boolean) = true

}
