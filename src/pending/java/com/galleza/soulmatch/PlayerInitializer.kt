/*
 * Builds PlayerControls whose cover, reset and toggle callbacks act on the activity's current
 * video holder. The holder is looked up when each callback fires, not when the controls are built.
 * With no current holder, a callback does nothing.
 */
package com.galleza.soulmatch

class PlayerInitializer(
    private val activity: TimelinePostActivity
) : () -> PlayerControls {
    override fun invoke(): PlayerControls {
        val mode = PlayerControls()
        mode.onCoverShow {
            val current = activity.currentVideoHolder
            current?.showCover(true)
        }
        mode.onCoverHide {
            val current = activity.currentVideoHolder
            current?.showCover(false)
        }
        // A reset hides the cover, just as onCoverHide does.
        mode.onStateReset {
            val current = activity.currentVideoHolder
            current?.showCover(false)
        }
        mode.onToggle {
            val current = activity.currentVideoHolder
            current?.setPlaying(!mode.isPlaying)
        }
        return mode
    }
}
