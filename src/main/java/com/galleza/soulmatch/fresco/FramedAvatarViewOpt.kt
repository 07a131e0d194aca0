/*
 * A FramedAvatarView that stores an avatar portrait with a gender, plus two frame sources: an
 * animated one played through WebpPlayer and a static one set by URI. Each setter records its
 * value, then applies it at once if the child views exist (childCount > 0), or calls
 * scheduleInflate so that onChildrenReady applies the stored state later and runs one deferred
 * action. The animated frame wins, and the static frame is shown only while the animated one is
 * blank. Detaching stops the player and clears the framed request, and attaching rebuilds the
 * frame from the stored strings.
 */
package com.galleza.soulmatch.fresco

import android.content.Context
import android.util.AttributeSet
import com.galleza.soulmatch.WebpPlayer
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.setImage
import com.quavatro.ingkee.fresco.widget.FramedAvatarView

class FramedAvatarViewOpt
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FramedAvatarView(context, attrs, defStyleAttr) {

    // These fields keep the last requested values so that they can be applied again after
    // inflation or after the view is reattached; each is null until first set.
    private var portrait: String? = null
    private var stFrame: String? = null
    private var dyFrame: String? = null
    // Starts at 0, and onChildrenReady also falls back to 0 if this is null.
    private var gender: Int? = 0

    // The current player; when it is still running on the same uri, the frame is left alone
    // instead of restarting.
    private var request: WebpPlayer? = null

    // Holds at most one action: a later call replaces it, and onChildrenReady clears it after
    // running it.
    private var pendingAction: (() -> Unit)? = null

    fun setAvatar(portrait: String, gender: Int) {
        AppLog.debug(formatLogMessage("$portrait, $gender@${hashCode()}"))
        this.portrait = portrait
        this.gender = gender
        if (childCount > 0) {
            avatarView?.setImage(portrait, gender)
        } else {
            scheduleInflate()
        }
    }

    // For example, ("a.webp", "b.png") plays a and leaves stFrame as it was; ("", "b.png") stops
    // any player and shows b; ("", "") stops the player and clears the framed request.
    fun setFrame(dyFrame: String, stFrame: String) {
        AppLog.debug(formatLogMessage("$dyFrame, $stFrame@${hashCode()}"))
        updateDyFrame(dyFrame)
        if (dyFrame.isBlank()) {
            updateStFrame(stFrame)
        }
        if (dyFrame.isBlank() && stFrame.isBlank()) {
            framedView?.apply {
                setImageRequest(null)
            }
        }
    }

    private fun updateDyFrame(dyFrame: String) {
        AppLog.debug(formatLogMessage("$dyFrame, ${request?.isRunning() ?: false}@${hashCode()}"))
        this.dyFrame = dyFrame
        // The new value is already stored, so returning here keeps the running animation on the
        // same uri uninterrupted.
        if (request?.isRunning() == true) {
            if (request?.uri == dyFrame) {
                return
            }
        }
        // A different uri, or a blank one, stops the old player before anything else; a blank uri
        // starts nothing.
        if (request?.isRunning() == true) {
            request?.stop()
        }
        if (!this.dyFrame.isNullOrBlank()) {
            if (childCount > 0) {
                framedView?.apply {
                    request = WebpPlayer(this, dyFrame, true)
                }
            } else {
                scheduleInflate()
            }
        }
    }

    // A blank value is stored but changes nothing on screen here; setFrame clears the view in that
    // case.
    private fun updateStFrame(stFrame: String?) {
        AppLog.debug(formatLogMessage("$stFrame@${hashCode()}"))
        this.stFrame = stFrame
        if (!this.stFrame.isNullOrBlank()) {
            if (childCount > 0) {
                framedView?.apply {
                    setImageURI(stFrame)
                }
            } else {
                scheduleInflate()
            }
        }
    }

    // Runs at once when children exist; otherwise the action is stored for onChildrenReady, and
    // passing null clears it.
    fun setPendingAction(action: (() -> Unit)?) {
        if (childCount > 0) {
            action?.invoke()
        } else {
            pendingAction = action
            scheduleInflate()
        }
    }

    // Applies the stored avatar and frame once the child views exist, then runs the pending action.
    override fun onChildrenReady() {
        AppLog.debug(formatLogMessage("$portrait, $gender, $dyFrame, $stFrame@${hashCode()}"))
        portrait?.let {
            avatarView?.setImage(it, gender ?: 0)
        }
        // The label lets the animated branch exit early so the static frame is skipped whenever a
        // non-blank dyFrame is set.
        run applyFrame@{
            dyFrame?.takeIf { !it.isBlank() }?.let {
                if (request?.isRunning() == true && request?.uri == it) {
                    return@applyFrame
                }
                if (request?.isRunning() == true) {
                    request?.stop()
                }
                framedView?.run {
                    request = WebpPlayer(this, it, true)
                }
                return@applyFrame
            }
            stFrame?.takeIf { !it.isBlank() }?.let {
                framedView?.setImageURI(stFrame)
            }
        }
        // Runs after avatar and frame are applied, then is cleared so it fires only once.
        pendingAction?.invoke()
        pendingAction = null
    }

    override fun onAttachedToWindow() {
        AppLog.debug(formatLogMessage("$childCount, $dyFrame, $stFrame@${hashCode()}"))
        super.onAttachedToWindow()
        // Without children nothing is applied here, because onChildrenReady will apply the stored
        // frame once they exist.
        if (childCount > 0) {
            dyFrame?.takeIf { !it.isBlank() }?.let {
                if (request?.isRunning() == true && request?.uri == it) {
                    // This return leaves the whole method, which is harmless because the static
                    // branch below runs only when dyFrame is blank.
                    return
                }
                if (request?.isRunning() == true) {
                    request?.stop()
                }
                framedView?.run {
                    request = WebpPlayer(this, it, true)
                }
            }
            if (dyFrame.isNullOrBlank()) {
                stFrame?.takeIf { !it.isBlank() }?.let {
                    framedView?.setImageURI(it)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        AppLog.debug(formatLogMessage("${request?.isRunning() ?: false}@${hashCode()}"))
        // While detached, the player is stopped and the framed view holds no request.
        // onAttachedToWindow restores the frame.
        if (request?.isRunning() == true) {
            request?.stop()
        }
        if (childCount > 0) {
            framedView?.apply {
                setImageRequest(null)
            }
        }
        super.onDetachedFromWindow()
    }
}
