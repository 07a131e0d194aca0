/*
 * Hosts a SpineHost renderer in this FrameLayout, creating it only after the view is attached,
 * visible and laid out, and destroying it when the view stops being visible. loadBundle stores the
 * bundle path so a host created later can load it. tryInitSpine registers a one-time layout
 * listener that calls createSpineView, and release clears the state so a later attach or
 * visibility change builds a new host. Exceptions from host calls are reported to Bugly instead of
 * being thrown.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.formatLogMessage

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.SpineHost
import com.tencent.bugly.crashreport.CrashReport
import org.cocos2dx.lib.SpineHeadEntity

class SpineControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The setter forwards the listener to the current host, if any, and createSpineView applies
     * the stored value to each new host.
     */
    var completeLis: ((String) -> Unit)? = null
        set(value) {
            spineHost?.setCompleteListener(value)
            field = value
        }

    private var spineHost: SpineHost? = null
    private var spineInitialized = false
    /**
     * release leaves this path set, so a rebuilt host reloads it; a blank path means nothing is
     * loaded on creation.
     */
    private var pendingBundlePath: String = ""
    fun loadBundle(bundlePath: String, list: List<SpineHeadEntity>? = null) {
        pendingBundlePath = bundlePath
        // Without a host, only the path is kept, and createSpineView later loads it with a null
        // list.
        if (spineHost == null) return
        pauseSpine()
        if (childCount > 0) {
            val child: View = this.getChildAt(0)
            child.layout(0, 0, measuredWidth, measuredHeight)
        }
        try {
            spineHost?.loadBundle(bundlePath, list)

        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
        }
    }

    fun pauseSpine() {
        spineHost?.apply {
            try {
                pause()
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }
        }

    }

    fun release() {
        // With no host, spineInitialized and the child views are left as they are.
        if (spineHost == null) return
        spineHost?.apply {
            try {
                destroy()
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }

        }
        spineHost = null
        // Resetting the flag lets tryInitSpine register a new listener on the next attach or
        // visible change.
        spineInitialized = false
        removeAllViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tryInitSpine()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // INVISIBLE and GONE both destroy the host, and the check also runs when an ancestor's
        // visibility changes.
        if (visibility != View.VISIBLE) {
            release()
        } else {
            tryInitSpine()
        }
    }

    private fun tryInitSpine() {

        if (!spineInitialized && isAttachedToWindow) {
            // The flag is set before the layout pass, so repeated attach or visibility calls add
            // the listener only once.
            spineInitialized = true
            AppLog.debug(formatLogMessage("cocosSpineView tryInitSpine"))
            this.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        AppLog.debug(formatLogMessage("cocosSpineView OnGlobalLayoutListener"))
        createSpineView()
    }

    // Recreates the spine view once this layout has been measured, then reloads the pending bundle.
    private fun createSpineView() {
        // The listener is removed first, so later layout passes do not recreate the host again.
        this.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        spineHost?.doExitView()
        spineHost = null
        spineHost = SpineHost(context, this, DisplayUtil.getScreenHeight(context))
        // The child at index 0 takes this view's measured height and is anchored to the bottom.
        if (childCount > 0) {
            (getChildAt(0).layoutParams as LayoutParams).apply {
                height = measuredHeight
                gravity = Gravity.BOTTOM
            }
        }
        spineHost?.setCompleteListener(completeLis)
        if (pendingBundlePath.isNotBlank()) {
            try {
                spineHost?.loadBundle(pendingBundlePath, null)
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }

        }
    }


}
