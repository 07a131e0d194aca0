/*
 * Shows a small icon as an overlay window that the user can drag up and down, tap, or hold. The
 * touch listener set in init handles every gesture. A press schedules removal, moving past the
 * touch slop cancels that removal and moves the window vertically, and a still tap cancels it and
 * calls the icon's own click listener. addToWindow and removeFromWindow attach and detach the view
 * through the shared windowParams.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.soulmatch.R
import kotlin.math.abs

class FloatLinkEventView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * getWindowLayoutParams, addView and every drag update all use this one instance, so a drag
     * changes the live window's y.
     */
    private val windowParams = WindowManager.LayoutParams()
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Raw y of the previous touch event, so each move shifts the window by the change since that
     * event, not since the press.
     */
    private var lastRawY = 0f
    /**
     * Applied each time getWindowLayoutParams runs, so re-adding the view puts it back at y 400
     * wherever it was dragged.
     */
    private var positionY = 400
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Posted on each press; if no move past the slop and no tap cancels it within 2000 ms, holding
     * still detaches the overlay.
     */
    private val dismissRunnable = Runnable {
        removeFromWindow()
    }

    init {
        inflate(context, R.layout.include_link_event, this)
        val iconView = findViewById<ImageView>(R.id.event_icon)

        iconView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downRawX = event.rawX
                        downRawY = event.rawY
                        lastRawY = downRawY
                        postDelayed(dismissRunnable, 2000L)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Travel past touchSlop in any direction cancels the pending dismiss.
                        if (abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop) {
                            removeCallbacks(dismissRunnable)
                        }
                        // Adds the vertical change and clamps at the top edge: with y 10, lastRawY
                        // 500 and rawY 470, 10 - 30 = -20 becomes 0. Horizontal motion never moves
                        // the window, and x stays at 10.
                        windowParams.y = (windowParams.y + (event.rawY - lastRawY).toInt()).coerceAtLeast(0)
                        windowManager.updateViewLayout(this@FloatLinkEventView, windowParams)
                        lastRawY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        // A tap means the finger ended within the slop of the press point on both
                        // axes.
                        if (abs(event.rawX - downRawX) < touchSlop && abs(event.rawY - downRawY) < touchSlop) {
                            removeCallbacks(dismissRunnable)
                            // Touches are consumed here, so a tap is forwarded to the view's own click listener
                            try {
                                // Reads View's private mListenerInfo and then its
                                // mOnClickListener. If a field is absent or mListenerInfo is null,
                                // the exception is caught and printed, and the tap does nothing.
                                val listenerInfoField = View::class.java.getDeclaredField("mListenerInfo")
                                listenerInfoField.isAccessible = true
                                val listenerInfo = listenerInfoField.get(v)!!
                                val onClickListenerField = listenerInfo.javaClass.getDeclaredField("mOnClickListener")
                                onClickListenerField.isAccessible = true
                                val listener = onClickListenerField.get(listenerInfo)
                                if (listener is View.OnClickListener) {
                                    listener.onClick(v)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                return true
            }

        })
    }

    /**
     * Before Android O this uses TYPE_SYSTEM_ALERT, and from O on TYPE_APPLICATION_OVERLAY. The
     * window is not focusable, so key input goes to other windows. TOP|LEFT gravity makes x and y
     * offsets from the top-left corner.
     */
    private fun getWindowLayoutParams(): WindowManager.LayoutParams {
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.format = PixelFormat.TRANSLUCENT
        windowParams.gravity = Gravity.TOP or Gravity.LEFT
        windowParams.x = 10
        windowParams.y = positionY
        return windowParams
    }

    /**
     * Exceptions are swallowed, so a missing overlay permission or a second add fails silently.
     */
    fun addToWindow(){
        try {
            windowManager.addView(this, getWindowLayoutParams())
        } catch (e: Exception) { }
    }

    /**
     * Called by callers and by dismissRunnable; removing a view that is not attached throws, and
     * the error is ignored.
     */
    fun removeFromWindow(){
        try {
            windowManager.removeViewImmediate(this)
        } catch (e: Exception) { }
    }
}
