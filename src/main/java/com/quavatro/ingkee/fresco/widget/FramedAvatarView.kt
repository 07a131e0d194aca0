/*
 * Abstract frame that inflates its two drawee children lazily, just before its first draw, then
 * sizes them from its own measured size and hands off to onChildrenReady. Until that pre-draw pass
 * runs, both child getters return null.
 */
package com.quavatro.ingkee.fresco.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.view.doOnPreDraw

import com.quavatro.ingkee.common.R

abstract class FramedAvatarView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
	
	init {
		scheduleInflate()
	}
	
	// Null until the layout is inflated, before the first draw.
	val avatarView: SafetySimpleDraweeView?
		get() = findViewById(R.id.avatarView)
	
	val framedView: SafetySimpleDraweeView?
		get() = findViewById(R.id.framedView)
	
	fun scheduleInflate() {
		synchronized(this) {
			// Inflates the layout right before the first draw, once the size is known
			doOnPreDraw {
				// The childCount check stops a second scheduled call from inflating the layout
				// twice. If the view is not attached when the pre-draw fires, it gets no children.
				if (isAttachedToWindow && childCount <= 0) {
					inflate(context, R.layout.view_framed_avatar, this@FramedAvatarView)
					layoutChildren(width, height)
				}
			}
		}
	}
	
	private fun layoutChildren(width: Int, height: Int) {
		val avatarView = findViewById<SafetySimpleDraweeView>(R.id.avatarView)
		val avatarViewLP = avatarView.layoutParams as FrameLayout.LayoutParams
		// The avatar takes five sixths of each side. For example, a width of 120 px gives 100 px,
		// and integer division rounds down.
		avatarViewLP.width = width * 5 / 6
		avatarViewLP.height = height * 5 / 6
		findViewById<SafetySimpleDraweeView>(R.id.avatarView).requestLayout()
		val framedViewLP = framedView!!.layoutParams as FrameLayout.LayoutParams
		framedViewLP.width = width
		framedViewLP.height = height
		// Subclasses are called only after both children exist and their sizes are set.
		onChildrenReady()
	}
	
	abstract fun onChildrenReady()
}
