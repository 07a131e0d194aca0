package com.galleza.soulmatch

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * A view that floats above the app in a window of its own. [attachToView] puts it on screen, sized
 * to its content; subclasses place the window in [applyLayoutParams].
 */
open class BaseFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val windowManager: WindowManager?
        get() = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

    /**
     * Adds [view] as a floating window, if it is not on screen yet.
     */
    fun attachToView(view: View) {
        if (view.isAttachedToWindow) return
        val lp = WindowManager.LayoutParams()
        lp.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        lp.format = PixelFormat.TRANSLUCENT
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        lp.width = if (view.measuredWidth > 0) view.measuredWidth else ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = if (view.measuredHeight > 0) view.measuredHeight else ViewGroup.LayoutParams.WRAP_CONTENT
        applyLayoutParams(lp)
        try {
            windowManager?.addView(view, lp)
        } catch (e: Exception) {
            // No overlay permission: the call goes on without the floating window.
            AppLog.debug("BaseFloatView.attachToView():$e")
        }
    }

    /**
     * Places the window again, after [applyLayoutParams] may give another place.
     */
    fun updateWindow() {
        val lp = layoutParams as? WindowManager.LayoutParams ?: return
        if (!isAttachedToWindow) return
        applyLayoutParams(lp)
        windowManager?.updateViewLayout(this, lp)
    }

    /**
     * Gravity, position and animation of the window; by default the system's.
     */
    open fun applyLayoutParams(lp: WindowManager.LayoutParams) {
    }
}
