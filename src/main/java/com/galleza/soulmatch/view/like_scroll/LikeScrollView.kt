/*
 * Shows a stream of VoiceCardRelationBean cards that float upward. Each card is bound to a pooled
 * LikeScrollHolder, added at the bottom centre, and faded in and out while it rises, with a
 * sideways drift taken from a four-step ring of patterns. A chain of posted scrollItem calls pulls
 * the next card from the iterator once per second until the iterator runs out. While that chain is
 * live, setItems and requestRecycle only set flags, and the next tick acts on them, so only one
 * chain runs at a time. A holder goes back to the idle pool when its animator set ends.
 */
package com.galleza.soulmatch.view.like_scroll

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.galleza.soulmatch.LikeScrollHolder
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScrollPatternNode
import com.galleza.soulmatch.bean.VoiceCardRelationBean
import com.galleza.soulmatch.dpToPxInt

class LikeScrollView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

	private val items = mutableListOf<VoiceCardRelationBean>()
	/**
	 * Replaced on every setItems, so a new list always starts from its first card.
	 */
	private var iterator: Iterator<VoiceCardRelationBean>? = null
	private val idleHolders = mutableListOf<LikeScrollHolder>()
	private val activeHolders = mutableListOf<LikeScrollHolder>()
	private val runningSets = mutableListOf<AnimatorSet>()
	private var animating = false
	/**
	 * Set when setItems arrives mid-chain, so the next tick restarts instead of a second, parallel
	 * chain being posted.
	 */
	private var pendingRestart = false
	private var recyclePending = false
	private val itemParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.WRAP_CONTENT,
		FrameLayout.LayoutParams.WRAP_CONTENT
	).apply {
		gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
	}
	private var currentNode = getNodeCircle()

	init {
		// Each card lives 3000 ms and a new one starts every 1000 ms, so about three are on screen
		// at once, and pre-inflating three covers that.
		repeat(3) {
			idleHolders.add(createHolder())
		}
	}

	fun setItems(newItems: List<VoiceCardRelationBean>) {
		items.clear()
		items.addAll(newItems)
		iterator = items.iterator()
		if (animating) {
			pendingRestart = true
		} else {
			restartScroll()
		}
	}

	fun requestRecycle() {
		recyclePending = true
	}

	private fun restartScroll() {
		resetViews()
		currentNode = getNodeCircle()
		pendingRestart = false
		recyclePending = false
		animating = true
		post { scrollItem() }
	}

	private fun scrollItem() {
		if (pendingRestart) {
			restartScroll()
			return
		}
		// Ends the chain, because no further postDelayed is made; ticks stay stopped until
		// setItems is called again.
		if (recyclePending) {
			resetViews()
			recyclePending = false
			animating = false
			return
		}
		val iter = iterator
		if (iter != null && iter.hasNext()) {
			val model = iter.next()
			// Inflates a fresh holder only when every pooled one is still on screen.
			val holder = if (idleHolders.isNotEmpty()) idleHolders.removeAt(0) else createHolder()
			holder.bind(model)
			animateItem(holder)
			// This self-posting is the loop, scheduling the next card 1000 ms later.
			postDelayed(::scrollItem, 1000)
			animating = true
			// The ring from getNodeCircle closes on itself, so next is never null here.
			currentNode = currentNode.next!!
		} else {
			// An exhausted iterator ends the chain, and the list does not loop.
			animating = false
		}
	}

	private fun animateItem(holder: LikeScrollHolder) {
		addView(holder.view, itemParams)
		val opacity = ObjectAnimator().apply {
			setFloatValues(0F, 1F, 0F)
			propertyName = "alpha"
			duration = 1000 * 3L
			interpolator = LinearInterpolator()
			target = holder.view
		}
		val left = ObjectAnimator().apply {
			setFloatValues(0F, -30.dpToPxInt().toFloat())
			propertyName = "translationX"
			interpolator = LinearInterpolator()
			duration = 1500L
			target = holder.view
		}
		val left2 = ObjectAnimator().apply {
			setFloatValues(-30.dpToPxInt().toFloat(), 0F)
			propertyName = "translationX"
			interpolator = LinearInterpolator()
			duration = 1500L
			target = holder.view
		}
		val right = ObjectAnimator().apply {
			setFloatValues(30.dpToPxInt().toFloat(), 0F)
			propertyName = "translationX"
			interpolator = LinearInterpolator()
			duration = 1500L
			target = holder.view
		}
		val right2 = ObjectAnimator().apply {
			setFloatValues(0F, 30.dpToPxInt().toFloat())
			propertyName = "translationX"
			interpolator = LinearInterpolator()
			duration = 1500L
			target = holder.view
		}
		val y = ObjectAnimator().apply {
			// Rises from the bottom edge to 35dp below the top: with a height of 300 px and 35dp =
			// 105 px, translationY goes from 0 to -195 px over 3 s.
			setFloatValues(0F, -height.toFloat() + 35.dpToPxInt())
			propertyName = "translationY"
			duration = 1000 * 3L
			interpolator = LinearInterpolator()
			target = holder.view
		}
		val set = AnimatorSet()
		// Drift per pattern: 1 goes 30dp left and back, 2 drifts 30dp right and stays, 3 drifts
		// 30dp left and stays, 4 goes 30dp right and back. Each leg takes 1.5 s, half of the 3 s
		// rise.
		when (currentNode.value) {
			1 -> {
				set.play(opacity).with(y).with(left)
				set.play(left2).after(left)
			}
			2 -> {
				set.play(opacity).with(y).with(right2)
			}
			3 -> {
				set.play(opacity).with(y).with(left)
			}
			4 -> {
				set.play(opacity).with(y).with(right2)
				set.play(right).after(right2)
			}
		}
		set.addListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator) {
			}

			override fun onAnimationEnd(animation: Animator) {
				recycleItemOf(holder)
			}

			override fun onAnimationCancel(animation: Animator) {
			}

			override fun onAnimationRepeat(animation: Animator) {
			}
		})
		set.start()
		runningSets.add(set)
	}

	fun resetViews() {
		removeAllViews()
		// Cancelling an Android animator also calls onAnimationEnd, which sends each card through
		// recycleItemOf.
		runningSets.forEach { set -> if (set.isRunning) set.cancel() }
		runningSets.clear()
		activeHolders.forEach {
			it.recycle()
			idleHolders.add(it)
		}
		activeHolders.clear()
	}

	private fun createHolder(): LikeScrollHolder {
		val itemView =
			LayoutInflater.from(context).inflate(R.layout.item_like_scroll, this, false)
		return LikeScrollHolder(itemView)
	}

	private fun recycleItemOf(holder: LikeScrollHolder) {
		removeView(holder.view)
		activeHolders.remove(holder)
		holder.recycle()
		idleHolders.add(holder)
	}

	// Animation patterns cycle 1 -> 2 -> 3 -> 4 -> 1
	private fun getNodeCircle(): ScrollPatternNode {
		val lastNode = ScrollPatternNode(4, null)
		val firstNode = ScrollPatternNode(1, ScrollPatternNode(2, ScrollPatternNode(3, lastNode)))
		lastNode.next = firstNode
		return firstNode
	}
}
