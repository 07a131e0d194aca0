/*
 * Supplies a footer view for a pull-to-refresh layout by inflating a fixed layout into a
 * ConstraintLayout and implementing the RefreshFooter callbacks. Every drag, state and lifecycle
 * callback has an empty body, so the footer's code never changes the view after construction. The
 * refresh layout gets only fixed answers: the Translate spinner style, a zero finish delay, no
 * horizontal drag, and this view itself.
 */
package com.galleza.soulmatch.view.refresh_layout

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.galleza.soulmatch.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class MessageListRefreshFooter @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), RefreshFooter {

    init {
        inflate(context, R.layout.footer_message_list_refresh, this)
    }

    /**
     * Returns true whatever noMoreData is, and the footer's view is left unchanged.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return true
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun b(percent: Float, offset: Int, height: Int, extendHeight: Int) {
    }

    override fun a(refreshLayout: RefreshLayout?, height: Int, extendHeight: Int) {
    }

    override fun b(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
    }

    override fun a(percent: Float, offset: Int, height: Int, extendHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {

    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Same style as the header in this package, so both ends use Translate.
        return SpinnerStyle.Translate
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // A return of 0 asks for no extra delay after loading ends.
        return 0
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun getView(): View {
        return this
    }
}
