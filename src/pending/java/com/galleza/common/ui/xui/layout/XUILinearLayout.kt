/*
 * A LinearLayout that hands rounded corners, shadow, outline insets, border and edge dividers to a
 * helper built in every constructor. Each public setter forwards to that helper; the divider and
 * border setters also call invalidate, so the next draw shows the change. Measuring runs the
 * incoming specs through the helper and may measure twice to meet minimum sizes. Drawing paints
 * the children first, then the dividers and border on top. The press and disable alpha effects of
 * the parent class are switched off at construction.
 */
package com.galleza.common.ui.xui.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.galleza.common.ui.xui.alpha.XUIAlphaLinearLayout
import com.galleza.soulmatch.XUILayoutHelper

class XUILinearLayout : XUIAlphaLinearLayout {
    /**
     * Assigned in initLayoutHelper, which every constructor calls after super returns; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutHelper: XUILayoutHelper

    constructor(context: Context) : super(context) {
        initLayoutHelper(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayoutHelper(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        initLayoutHelper(context, attrs, defStyle)
    }

    private fun initLayoutHelper(context: Context, attrs: AttributeSet?, defStyle: Int) {
        layoutHelper = XUILayoutHelper(context, attrs, defStyle, this)
        // Turns off the inherited flags so pressing or disabling this layout does not change its
        // alpha.
        changeAlphaWhenPress = false
        changeAlphaWhenDisable = false
    }

    /**
     * 设置顶部分隔线透明度
     */
    fun setTopDividerAlpha(dividerAlpha: Int) {
        layoutHelper!!.setTopDividerAlpha(dividerAlpha)
        // Dividers are painted in dispatchDraw, so a redraw is needed for the new alpha to appear.
        invalidate()
    }

    /**
     * 设置底部分隔线透明度
     */
    fun setBottomDividerAlpha(dividerAlpha: Int) {
        layoutHelper!!.setBottomDividerAlpha(dividerAlpha)
        invalidate()
    }

    /**
     * 设置左侧分隔线透明度
     */
    fun setLeftDividerAlpha(dividerAlpha: Int) {
        layoutHelper!!.setLeftDividerAlpha(dividerAlpha)
        invalidate()
    }

    /**
     * 设置右侧分隔线透明度
     */
    fun setRightDividerAlpha(dividerAlpha: Int) {
        layoutHelper!!.setRightDividerAlpha(dividerAlpha)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The helper may rewrite both incoming specs before the first measure pass.
        val widthSpec = layoutHelper!!.getMeasuredWidthSpec(widthMeasureSpec)
        val heightSpec = layoutHelper!!.getMeasuredHeightSpec(heightMeasureSpec)
        super.onMeasure(widthSpec, heightSpec)
        // The sizes measured with the helper's specs are checked against the helper's minimum
        // width and height, which may return different specs.
        val minWidthSpec = layoutHelper!!.handleMinWidth(widthSpec, measuredWidth)
        val minHeightSpec = layoutHelper!!.handleMinHeight(heightSpec, measuredHeight)
        // measure again only when the helper adjusted either spec
        if (widthSpec != minWidthSpec || heightSpec != minHeightSpec) {
            super.onMeasure(minWidthSpec, minHeightSpec)
        }
    }

    /**
     * 设置当前的各种圆角数值
     */
    fun setRadiusAndShadow(radius: Int, shadowElevation: Int, shadowAlpha: Float) {
        // Unlike the border and divider setters, this method does not call invalidate itself.
        layoutHelper!!.setRadiusAndShadow(radius, shadowElevation, shadowAlpha)
    }

    /**
     * 设置当前的各种圆角数值
     */
    fun setRadiusAndShadow(radius: Int, hideRadiusSide: Int, shadowElevation: Int, shadowAlpha: Float) {
        layoutHelper!!.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha)
    }

    /**
     * 设置当前的各种圆角数值
     */
    fun setRadiusAndShadow(radius: Int, hideRadiusSide: Int, shadowElevation: Int,
                           shadowColor: Int, shadowAlpha: Float) {
        layoutHelper!!.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowColor, shadowAlpha)
    }

    /**
     * @param hideRadiusSide 隐藏圆角所在边
     */
    fun setRadius(radius: Int, hideRadiusSide: Int) {
        layoutHelper!!.setRadius(radius, hideRadiusSide)
    }

    fun getRadius(): Int {
        // Read from the helper; this view keeps no radius of its own.
        return layoutHelper!!.getRadius()
    }

    fun setRadius(radius: Int) {
        layoutHelper!!.setRadius(radius)
    }

    fun setOutlineInset(inset: Int, topInset: Int, rightInset: Int, bottomInset: Int) {
        layoutHelper!!.setOutlineInset(inset, topInset, rightInset, bottomInset)
    }

    /**
     * 设置描边的颜色
     */
    fun setBorderColor(borderColor: Int) {
        layoutHelper!!.setBorderColor(borderColor)
        // The border is drawn in dispatchDraw, so invalidate makes the new color visible on the
        // next frame.
        invalidate()
    }

    /**
     * 设置描边的宽度
     */
    fun setBorderWidth(borderWidth: Int) {
        layoutHelper!!.setBorderWidth(borderWidth)
        invalidate()
    }

    /**
     * 只有 Android L 以下的版本才会绘制边框。
     */
    fun setShowBorderOnlyBeforeL(showBorderOnlyBeforeL: Boolean) {
        // Invalidates so the border is drawn or left out under the new setting on the next frame.
        layoutHelper!!.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL)
        invalidate()
    }

    fun getHideRadiusSide(): Int {
        return layoutHelper!!.getHideRadiusSide()
    }

    /**
     * @param hideRadiusSide 隐藏圆角所在边
     */
    fun setHideRadiusSide(hideRadiusSide: Int) {
        layoutHelper!!.setHideRadiusSide(hideRadiusSide)
    }

    fun setUseThemeGeneralShadowElevation() {
        layoutHelper!!.setUseThemeGeneralShadowElevation()
    }

    fun setOutlineExcludePadding(outlineExcludePadding: Boolean) {
        layoutHelper!!.setOutlineExcludePadding(outlineExcludePadding)
    }

    /**
     * 阴影的大小
     */
    var shadowElevation: Int
        get() = layoutHelper!!.getShadowElevation()
        set(elevation) {
            layoutHelper!!.setShadowElevation(elevation)
        }
    /**
     * Same pass-through as shadowElevation, for the shadow color.
     */
    var _shadowColor: Int
        get() = layoutHelper!!.getShadowColor()
        set(color) {
            layoutHelper!!.setShadowColor(color)
        }

    /**
     * 设置外部颜色(正常颜色）
     */
    fun setOuterNormalColor(color: Int) {
        layoutHelper!!.setOuterNormalColor(color)
    }

    /**
     * 阴影的透明度
     */
    var shadowAlpha: Float
        get() = layoutHelper!!.getShadowAlpha()
        set(shadowAlpha) {
            layoutHelper!!.setShadowAlpha(shadowAlpha)
        }

    protected override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the dividers and border painted next sit on top of child
        // content.
        super.dispatchDraw(canvas)
        // Passes the current width and height, so dividers follow the view's size on every draw.
        layoutHelper!!.drawDividers(canvas, width, height)
        layoutHelper!!.drawBorder(canvas)
    }
}
