/*
 * Supplies the header view for a pull-to-refresh message list. At construction it inflates its own
 * layout into this FrameLayout and loads a drawable into the image view found inside that layout,
 * then answers the RefreshHeader callbacks. The drag, state and init callbacks have empty bodies,
 * so after construction the header's code never changes the view. Only the fixed spinner style,
 * the zero finish delay and the disabled horizontal drag reach the refresh layout.
 */
package com.galleza.soulmatch.view.refresh_layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.galleza.soulmatch.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.image.ImageLoader2
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class MessageListRefreshHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {

    init {
        inflate(context, R.layout.header_message_list_refresh, this)
        // The lookup must come after inflate, because the image view is part of this view only
        // once the layout has been inflated.
        ImageLoader2.loadDrawable(findViewById<SafetySimpleDraweeView>(R.id.message_list_refresh_header_img), R.drawable.message_list_refrsh, true)
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Zero means no delay is requested once refreshing ends.
        return 0
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun getView(): View {
        return this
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

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {

    }
}
