/*
 * Shows an empty-list placeholder of image, title and subtitle, set from the sleiv_* XML
 * attributes or later through the three setters. Unless sleiv_autoOffset is false, it moves the
 * title vertically once, after the first layout, by how tall the view is next to the screen.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.soulmatch.DisplayUtil
import com.galleza.soulmatch.R

class SoulMatchListEmptyImageView : ConstraintLayout {


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.message_list_emptyimageview, this)
        var isAutoOffset = true
        context.obtainStyledAttributes(attrs, R.styleable.SoulMatchListEmptyImageView, defStyleAttr, 0)?.run {
            // A missing title or subtitle attribute becomes an empty string.
            setTitle(getString(R.styleable.SoulMatchListEmptyImageView_sleiv_title) ?: "")
            setSubTitle(getString(R.styleable.SoulMatchListEmptyImageView_sleiv_subTitle) ?: "")
            setImage(getResourceId(R.styleable.SoulMatchListEmptyImageView_sleiv_image, 0))
            isAutoOffset = getBoolean(R.styleable.SoulMatchListEmptyImageView_sleiv_autoOffset, true)
            recycle() // 记得回收掉
        }
        if (isAutoOffset) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed on first call, so the bias is computed once and later layouts keep
                    // it.
                    view.removeOnLayoutChangeListener(this)
                    val screenHeight = DisplayUtil.getScreenHeight(context)
                    (findViewById<TextView>(R.id.message_list_empty_title).layoutParams as LayoutParams)
                        .run {
                            // Bias is view height minus half the screen, over screen height,
                            // floored at 0; e.g. a 1600 px view on a 2000 px screen gives (1600 -
                            // 1000) / 2000 = 0.3, and any view no taller than half the screen
                            // gives 0.
                            verticalBias = Math.max((view.measuredHeight.toFloat() - screenHeight.toFloat() / 2) / screenHeight.toFloat(), 0f)
                            // Assigning the params back is what applies the new bias.
                            findViewById<TextView>(R.id.message_list_empty_title).layoutParams = this
                        }
                }

            })
        }
    }

    /**
     * 标题
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.message_list_empty_title).text = title
    }

    /**
     * 子标题
     */
    fun setSubTitle(subTitle: String) {
        findViewById<TextView>(R.id.message_list_empty_sub_title).text = subTitle
    }

    /**
     * 资源图片
     */
    fun setImage(redId: Int) {
        findViewById<ImageView>(R.id.message_list_empty_img).setImageResource(redId)
    }
}
