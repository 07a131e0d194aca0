/*
 * Cycles a TextSwitcher through a list of strings on a timer. setTextData replaces the list and
 * calls refresh, which shows an empty or single string without animation and, for two or more,
 * sets the slide animations and posts the Rotator. Each Rotator run shows the next string and then
 * reposts itself after delayTime, so the loop keeps going until stopRotation removes it.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextSwitcher
import com.galleza.soulmatch.R

class CarouseTextSwitcher(context: Context?, attrs: AttributeSet?) : TextSwitcher(context, attrs) {

    private val texts = ArrayList<String>()

    private var index = 0

    private var delayTime = 5000L

    private val rotateTask = Rotator()

    fun setTextData(data: List<String>) {
        // A new non-empty list restarts from index 0, and the pending rotation is replaced inside
        // refresh.
        if (data.isNotEmpty()) {
            texts.clear()
            texts.addAll(data)
            index = 0
            refresh()
        } else {
            // setCurrentText needs a child view, which exists only once the switcher has a view
            // factory or inflated children.
            if (currentView != null) {
                setCurrentText("")
            }
            texts.clear()
            index = 0
            stopRotation()
        }
    }

    private fun showNextText() {
        // Pre-increments before the modulo, so the first rotation shows the second entry; with 3
        // texts, index runs 1, 2, 3 and shows entries 1, 2, 0.
        setText(texts[++index % texts.size])
    }

    fun refresh() {
        when (texts.size) {
            0 -> {
                if (currentView != null) {
                    setCurrentText("")
                }
            }
            1 -> {
                if (currentView != null) {
                    setCurrentText(texts.first())
                }
            }
            else -> {
                setInAnimation(context, R.anim.bottom_to_current)
                setOutAnimation(context, R.anim.current_to_top)

                // Cancels any pending Rotator first, so repeated refresh calls do not stack
                // parallel rotation loops.
                stopRotation()
                post(rotateTask)
            }
        }
    }

    fun stopRotation() {
        removeCallbacks(rotateTask)
    }

    private inner class Rotator : Runnable {
        override fun run() {
            showNextText()
            postDelayed(this, delayTime)
        }
    }

    /**
     * Takes effect from the next repost, so the delay already scheduled is not changed.
     */
    fun setDelayTime(delay: Long) {
        delayTime = delay
    }
}
