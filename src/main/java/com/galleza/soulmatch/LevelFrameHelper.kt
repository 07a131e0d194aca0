/*
 * Decides whether avatar frames and medals are visible for a level against a page's level limit.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.fresco.FramedAvatarViewOpt

object LevelFrameHelper {
    fun showFrame(frameLevel: Int, pageLevel: Int, view: FramedAvatarViewOpt, stFrame: String, dyFrame: String) {
        AppLog.debug("handleShowFrame, frameLevel = $frameLevel, pageLevel = $pageLevel")
        // A frame shows only when its level is in 1..pageLevel. For example, level 3 on page 5
        // shows it, while level 0 or 6 clears it.
        if (isLevelInRange(frameLevel, pageLevel)) {
            // The dynamic frame is passed before the static one.
            view.setFrame(dyFrame, stFrame)
            return
        }
        view.setFrame("", "")
    }

    fun canShowMedal(medalLevel: Int, pageLevel: Int) : Boolean {
        AppLog.debug("canShowMedal, medalLevel = $medalLevel, pageLevel = $pageLevel")
        return medalLevel > 0 && medalLevel <= pageLevel
    }

    private fun isLevelInRange(frameLevel: Int, pageLevel: Int) =
            frameLevel > 0 && frameLevel <= pageLevel
}
