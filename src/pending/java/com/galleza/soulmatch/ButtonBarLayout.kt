/*
 * Drives a target view's alpha from its pressed and enabled state. Theme attributes decide whether
 * pressed and disabled dimming apply, both on by default, and how strong they are, 0.5 by default.
 * The target is held weakly, and every method does nothing once it has been collected. setBusy and
 * setLoading switch the two dimmings at runtime; setLoading also reapplies the target's current
 * enabled state at once.
 */
package com.galleza.soulmatch

import android.view.View
import java.lang.ref.WeakReference

class ButtonBarLayout(target: View) : ContentFrameLayout {
    private val normalAlpha: Float = 1.0f
    private val pressedAlpha: Float
    private val disabledAlpha: Float
    private val targetRef: WeakReference<View> = WeakReference(target)
    private var pressedAlphaEnabled: Boolean
    private var disabledAlphaEnabled: Boolean

    init {
        pressedAlphaEnabled = ThemeAttrUtils.getBooleanOrDefault(
            target.context, com.galleza.common.ui.R.attr.xui_switch_alpha_pressed, true)
        disabledAlphaEnabled = ThemeAttrUtils.getBooleanOrDefault(
            target.context, com.galleza.common.ui.R.attr.xui_switch_alpha_disabled, true)
        pressedAlpha = ThemeAttrUtils.getFloatOrDefault(
            target.context, com.galleza.common.ui.R.attr.xui_alpha_pressed, 0.5f)
        disabledAlpha = ThemeAttrUtils.getFloatOrDefault(
            target.context, com.galleza.common.ui.R.attr.xui_alpha_disabled, 0.5f)
    }

    override fun setPressedState(current: View, z: Boolean) {
        val view = targetRef.get() ?: return
        if (current.isEnabled) {
            // An enabled view dims only while pressed, clickable and with pressed dimming on;
            // otherwise it returns to full opacity.
            view.alpha = if (pressedAlphaEnabled && z && current.isClickable) pressedAlpha else normalAlpha
        } else if (disabledAlphaEnabled) {
            view.alpha = disabledAlpha
        }
    }

    override fun setViewState(current: View, z: Boolean) {
        val view = targetRef.get() ?: return
        val alpha = if (disabledAlphaEnabled) (if (z) normalAlpha else disabledAlpha) else normalAlpha
        // The enabled flag is copied only when current is a different view and its flag differs,
        // so a call with the target itself changes alpha alone.
        if (current != view && view.isEnabled != z) {
            view.isEnabled = z
        }
        view.alpha = alpha
    }

    override fun setBusy(z: Boolean) {
        pressedAlphaEnabled = z
    }

    override fun setLoading(z: Boolean) {
        disabledAlphaEnabled = z
        val view = targetRef.get()
        if (view != null) {
            setViewState(view, view.isEnabled)
        }
    }
}
