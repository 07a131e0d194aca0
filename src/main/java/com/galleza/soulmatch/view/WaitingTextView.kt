/*
 * A text view that cycles trailing dots while it is visible, for example "Loading", "Loading.",
 * "Loading..", "Loading...", then back to "Loading". A repeating animator steps through whole
 * numbers once per second, and each new number adds a dot or restores the saved text. Visibility
 * changes start and stop the cycle, and stopping restores the saved text.
 */
package com.galleza.soulmatch.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatTextView

class WaitingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr){
    val TAG = "WaitingTextView"
    /**
     * This sets both the animator range and the dot limit: time - 1 gives at most 3 dots.
     */
    val time = 4
    val animator by lazy{
        ValueAnimator.ofInt(0, time).apply{
            interpolator = LinearInterpolator()//设置插值器LinearInterpolator() 匀速
            duration = 1000L*time   //time秒为跑动一圈时间
            repeatMode = ValueAnimator.RESTART  //设置重复模式
            repeatCount = ValueAnimator.INFINITE  //设置重复次数
        }
    }
    /**
     * A value of -1 means no cycle is running, so the next update saves the current text as the
     * base text.
     */
    var preValue = -1
    var preText = ""

    var count = 0
    fun startAnimation(){
        if(visibility == GONE) return
        animator.start()
        // Old listeners are cleared so that repeated starts do not stack handlers that each append
        // dots.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {

                if(preValue == -1) {
                    preText = text as String
                }
                // The listener fires on every frame, but text changes only when the integer value
                // moves.
                if(preValue == animation.animatedValue) return
                preValue = animation.animatedValue as Int

                val result = StringBuilder(text.toString())
                when {
                    // At value 3, the dots are dropped and counting starts again.
                    animation.animatedValue == time - 1 -> {
                        count = 0
                        setText(preText)
                    }
                    count >= time - 1 -> {
                        return
                    }
                    else -> {
                        count ++
                        setText(result.append(".").toString())
                    }
                }
            }
        })
    }

    /**
     * This fires for changes to this view or an ancestor, so the animation stops whenever the view
     * leaves the screen.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if(visibility == View.VISIBLE){
            startAnimation()
        }else{
            stopAnimation()
        }
    }

    fun stopAnimation(){
        animator.cancel()
        // The saved text is restored only if a cycle actually captured it.
        if(preValue != -1) setText(preText)
        preValue = -1
        count = 0
    }
}
