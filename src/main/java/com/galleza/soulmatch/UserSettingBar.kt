/*
 * A custom title bar that inflates its own layout, with a title, a left image button and a right
 * text button, set first from XML attributes and then through setters. Every child view access
 * goes through a lazily built id-to-view cache, so each child is looked up once. setStatusHeight
 * extends the bar under the status bar and needs layout params already assigned.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.HashMap

class UserSettingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private var viewCache: HashMap<Int, View>? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.bar_user_setting, this)

        // Attributes are read by index: 2 as the title (empty if unset), 0 as the left image
        // resource (0 if unset) and 1 as the right text; the array is recycled only after all
        // three reads.
        val array: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.UserSettingBar, defStyleAttr, 0)
        array?.apply {
            setTitle(getString(2) ?: "")
            setLeftRes(getResourceId(0, 0))
            setRightText(getString(1))
        }?.recycle()

        setBackgroundColor(GlobalContext.getResources2().getColor(R.color.base_background))
    }

    fun setTitle(title: String?) {
        findCachedViewById<TextView>(R.id.bar_title).text = title
    }

    fun setLeft(res: Int, clickevnet: (View) -> Unit) {
        setLeftRes(res)
        setLeftClick(clickevnet)
    }

    fun setLeftRes(res: Int) {
        findCachedViewById<ImageView>(R.id.bar_left_btn)
            .setImageResource(res)
    }

    fun setRightText(s: CharSequence?) {
        findCachedViewById<TextView>(R.id.bar_right_btn).apply {
            visibility = View.VISIBLE
            text = s
        }
    }

    fun setLeftClick(clickevnet: (View) -> Unit) {
        findCachedViewById<ImageView>(R.id.bar_left_btn).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ClickActionListener(clickevnet))
        }
    }

    fun setRightClick(clickevnet: (View) -> Unit) {
        findCachedViewById<TextView>(R.id.bar_right_btn).apply {
            enableAccessibilityClick(this)
            setOnClickListener(ClickActionListener(clickevnet))
        }
    }

    /**
     * Adds the status bar height both as top padding and to the fixed bar height, so a 48px bar
     * under a 24px status bar becomes 72px tall and keeps a 48px content area; it throws if
     * layoutParams is still null.
     */
    fun setStatusHeight() {
        setPadding(paddingLeft,
            ScreenWindowUtils.getStatusBarHeight(context),
            paddingRight,
            paddingBottom)

        (layoutParams ?: error("need layoutParams"))
            .height = resources.getDimensionPixelSize(R.dimen.user_setting_bar_height) +
                ScreenWindowUtils.getStatusBarHeight(context)
    }

    // Looks a view up once and keeps it for later calls.
    private fun <T : View> findCachedViewById(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        @Suppress("UNCHECKED_CAST")
        return cache.getOrPut(id) {
            findViewById<T>(id)
        } as T
    }
}
