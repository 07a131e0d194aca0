/*
 * A button that hands its rounded corners, shadow, border and dividers to one LayoutHelper, built
 * at the end of each constructor, and each public member below forwards to that helper. Measuring
 * passes through the helper before and after the superclass measures, and dispatchDraw has the
 * helper paint once the superclass has drawn. The helper is the only state the class keeps, so it
 * must be assigned before any member uses it. The superclass's press and disable alpha changes are
 * switched off when the button is built.
 */
package com.galleza.common.ui.xui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.galleza.common.ui.xui.alpha.XUIAlphaButton
import com.galleza.soulmatch.LayoutHelper

class XUIButton : XUIAlphaButton {

    /**
     * Each constructor calls super first and only then builds the helper, so anything the
     * superclass constructor triggers runs before mLayoutHelper is assigned.
     */
    constructor(context: Context) : super(context) {
        initLayoutHelper(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayoutHelper(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayoutHelper(context, attrs, defStyleAttr)
    }

    /**
     * Runs last in every constructor, so setting the two inherited flags here replaces whatever
     * the superclass constructor left in them with false.
     */
    private fun initLayoutHelper(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        mLayoutHelper = LayoutHelper(context, attrs, defStyleAttr, this)
        changeAlphaWhenDisable = false
        changeAlphaWhenPress = false
    }
    /**
     * It has no initializer, so declaring it after initLayoutHelper does not reset it; reading it
     * before a constructor body has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var mLayoutHelper: LayoutHelper

    /**
     * Each divider alpha setter forwards the value unchanged and then calls invalidate(), so a new
     * dispatchDraw paints the dividers with it.
     */
    fun setTopDividerAlpha(dividerAlpha: Int) {
        mLayoutHelper.setTopDividerAlpha(dividerAlpha)
        invalidate()
    }

    fun setBottomDividerAlpha(dividerAlpha: Int) {
        mLayoutHelper.setBottomDividerAlpha(dividerAlpha)
        invalidate()
    }

    fun setLeftDividerAlpha(dividerAlpha: Int) {
        mLayoutHelper.setLeftDividerAlpha(dividerAlpha)
        invalidate()
    }

    fun setRightDividerAlpha(dividerAlpha: Int) {
        mLayoutHelper.setRightDividerAlpha(dividerAlpha)
        invalidate()
    }

    /**
     * Both accessors go straight to the helper; only the setter calls invalidate(), so the changed
     * corners are drawn again.
     */
    var hideRadiusSide: Int
        get() = mLayoutHelper.getHideRadiusSide()
        set(hideRadiusSide) {
            mLayoutHelper.setHideRadiusSide(hideRadiusSide)
            invalidate()
        }


    /**
     * The helper may rewrite both specs before the first measure. adjustWidth and adjustHeight
     * then weigh them against the measured size, and if either comes back different,
     * super.onMeasure runs a second time with both adjusted specs. For example, if only the width
     * changes, the second pass still gets the adjusted height spec, which equals the first one.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newWidthMeasureSpec = mLayoutHelper.measureWidth(widthMeasureSpec)
        val newHeightMeasureSpec = mLayoutHelper.measureHeight(heightMeasureSpec)
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
        // 如果发生了调整，则需要 onMeasure 一次
        val widthAdjusted = mLayoutHelper.adjustWidth(newWidthMeasureSpec, measuredWidth)
        val heightAdjusted = mLayoutHelper.adjustHeight(newHeightMeasureSpec, measuredHeight)
        if (newWidthMeasureSpec != widthAdjusted || newHeightMeasureSpec != heightAdjusted) {
            super.onMeasure(widthAdjusted, heightAdjusted)
        }
    }


    /**
     * 设置圆角矩形背景。
     *
     * @param radius 要设置的圆角大小
     * @param shadowElevation 要设置的阴影大小
     * @param shadowAlpha 要设置的阴影透明度
     */
    fun setRadiusAndShadow(radius: Int, shadowElevation: Int, shadowAlpha: Float) {
        // Forwarded unchanged. Unlike the divider and border setters, none of the radius, shadow,
        // outline or color setters from here to dispatchDraw calls invalidate() itself.
        mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha)

    }

    /**
     * @param radius              px 值，最终的圆角的大小
     * @param hideRadiusSide      不显示圆角的边
     * @param shadowElevation     px 值，最终的阴影大小
     * @param shadowAlpha         阴影透明度
     */
    fun setRadiusAndShadow(radius: Int, hideRadiusSide: Int, shadowElevation: Int, shadowAlpha: Float) {
        mLayoutHelper.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha)
    }

    /**
     * @param radius              px 值，最终的圆角的大小
     * @param hideRadiusSide      不显示圆角的边
     * @param shadowElevation     px 值，最终的阴影大小
     * @param shadowColor         阴影颜色
     * @param shadowAlpha         阴影透明度
     */
    fun setRadiusAndShadow(radius: Int, hideRadiusSide: Int, shadowElevation: Int, shadowColor: Int, shadowAlpha: Float) {
        mLayoutHelper.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowColor, shadowAlpha)
    }

    fun setRadius(radius: Int, hideRadiusSide: Int) {
        mLayoutHelper.setRadius(radius, hideRadiusSide)
    }

    /**
     * This setter passes only the radius; the two-argument setRadius above sets the radius and the
     * hidden sides in one call.
     */
    var radius: Int
        get() = mLayoutHelper.getRadius()
        set(radius) {
            mLayoutHelper.setRadius(radius)
        }

    fun setOutlineInset(left: Int, top: Int, right: Int, bottom: Int) {
        mLayoutHelper.setOutlineInset(left, top, right, bottom)
    }

    /**
     * The border setters call invalidate() so that dispatchDraw, and drawBorder with it, runs
     * again with the new value.
     */
    fun setBorderColor(borderColor: Int) {
        mLayoutHelper.setBorderColor(borderColor)
        invalidate()
    }

    fun setBorderWidth(borderWidth: Int) {
        mLayoutHelper.setBorderWidth(borderWidth)
        invalidate()
    }

    /**
     * 仅在 API 20 及以前绘制边框
     * @param showBorderOnlyBeforeL 开启开关
     */
    fun setShowBorderOnlyBeforeL(showBorderOnlyBeforeL: Boolean) {
        mLayoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL)
        invalidate()
    }

    fun setUseThemeGeneralShadowElevation() {
        mLayoutHelper.useThemeGeneralShadowElevation()
    }

    /**
     * 设置阴影轮廓是否排除 padding。
     *
     * @param outlineExcludePadding `true` 设置轮廓区域以排除填充。`false`设置轮廓区域来包括填充.
     */
    fun setOutlineExcludePadding(outlineExcludePadding: Boolean) {
        mLayoutHelper.setOutlineExcludePadding(outlineExcludePadding)
    }

    var shadowElevation: Int
        get() = mLayoutHelper.getShadowElevation()
        set(elevation) {
            mLayoutHelper.setShadowElevation(elevation)
        }

    var shadowAlpha: Float
        get() = mLayoutHelper.getShadowAlpha()
        set(shadowAlpha) {
            mLayoutHelper.setShadowAlpha(shadowAlpha)
        }

    fun set_shadowColor(shadowColor: Int) {
        mLayoutHelper.set_shadowColor(shadowColor)
    }

    fun get_shadowColor(): Int = mLayoutHelper.get_shadowColor()

    fun setOuterNormalColor(color: Int) {
        mLayoutHelper.setOuterNormalColor(color)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Shadow, dividers and border are drawn after super.dispatchDraw, so they paint over the
        // button's own content; the border comes last, so it sits on top of the others.
        mLayoutHelper.drawShadow(canvas, width, height)
        // width and height are the view's current size, read anew on each draw.
        mLayoutHelper.drawDividers(canvas, width, height)
        mLayoutHelper.drawBorder(canvas)
    }
}
