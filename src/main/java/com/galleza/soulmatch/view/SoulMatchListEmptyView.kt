/*
 * Shows an empty-list placeholder made from an inflated layout with a title and a subtitle. Both
 * texts are filled from XML attributes at construction and can be changed later through the two
 * setters. When the center-in-screen attribute is on, which is the default, a one-shot layout
 * listener sets the title's vertical bias once the view's own height is known, using the full
 * screen height as reference.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenWindowUtils

class SoulMatchListEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.message_list_emptyview, this)
        // Stays true when no attribute set is given or the attribute is absent, so centering is on
        // by default.
        var titleCenterInScreen = true
        context.obtainStyledAttributes(
            attrs,
            R.styleable.SoulMatchListEmptyView,
            defStyleAttr,
            0
        )?.apply {
            setTitle(getString(R.styleable.SoulMatchListEmptyView_slev_title) ?: "")
            setSubTitle(getString(R.styleable.SoulMatchListEmptyView_slev_subTitle) ?: "")
            titleCenterInScreen = getBoolean(R.styleable.SoulMatchListEmptyView_slev_centerInScreen, true)
            recycle()
        }
        if (titleCenterInScreen) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the bias is computed on the first layout only; reassigning
                    // layout params below requests another layout, which would otherwise call back
                    // here again.
                    v.removeOnLayoutChangeListener(this)
                    val height = ScreenWindowUtils.getScreenHeight(context)
                    val titleView =
                        this@SoulMatchListEmptyView.findViewById<TextView>(R.id.message_list_empty_title)
                    // Example: a measured height of 1500 and a screen height of 2000 give (1500 -
                    // 1000) / 2000 = 0.25, while any view no taller than half the screen clamps
                    // the bias to 0.
                    val layoutParams =
                        titleView.layoutParams as ConstraintLayout.LayoutParams
                    // Bias the title so it ends up at the vertical center of the screen
                    layoutParams.verticalBias = Math.max(((v.measuredHeight.toFloat() - (height / 2f)) / height.toFloat()), 0f)
                    this@SoulMatchListEmptyView.findViewById<TextView>(R.id.message_list_empty_title).layoutParams =
                        layoutParams
                }
            })
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.message_list_empty_title).text = title
    }

    fun setSubTitle(subTitle: String) {
        findViewById<TextView>(R.id.message_list_empty_sub_title).text = subTitle
    }
}
