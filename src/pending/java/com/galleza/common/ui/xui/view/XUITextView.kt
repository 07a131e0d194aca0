/*
 * Text view whose rounded corners, shadow, border and edge dividers are all delegated to an
 * XUILayoutHelper. Every constructor creates that helper and turns off the parent's alpha change
 * on press and disable. Measurement asks the helper to adjust the specs before and after
 * super.onMeasure. dispatchDraw paints the dividers and then the border over the content. Setters
 * that change something painted in dispatchDraw call invalidate; radius and shadow setters only
 * pass the values on to the helper.
 */
package com.galleza.common.ui.xui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.galleza.common.ui.xui.alpha.XUIAlphaTextView
import com.galleza.soulmatch.XUILayoutHelper

class XUITextView : XUIAlphaTextView {
    /**
     * Assigned in every constructor through initLayoutHelper, so the helper is always set once
     * construction finishes.
     */
    private lateinit var mLayoutHelper: XUILayoutHelper

    constructor(context: Context) : super(context) {
        initLayoutHelper(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayoutHelper(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr) {
        initLayoutHelper(context, attrs, defStyleAttr)
    }

    /**
     * Each constructor routes here; the one- and two-argument forms pass 0 as defStyleAttr and the
     * one-argument form passes null attrs.
     */
    private fun initLayoutHelper(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        mLayoutHelper = XUILayoutHelper(context, attrs, defStyleAttr, this)
        setChangeAlphaWhenDisable(false)
        setChangeAlphaWhenPress(false)
    }

    /**
     * Divider alphas are read when dispatchDraw paints the dividers, so the view is invalidated to
     * show the change.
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
     * Both the hide-radius getter and setter only read or write the helper's value.
     */
    fun getHideRadiusSide(): Int {
        return mLayoutHelper.getHideRadiusSide()
    }

    fun setHideRadiusSide(hideRadiusSide: Int) {
        mLayoutHelper.setHideRadiusSide(hideRadiusSide)
        invalidate()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        // The helper may rewrite the specs before the first measure, and super receives the
        // rewritten specs.
        widthMeasureSpec = mLayoutHelper.measureWidth(widthMeasureSpec)
        heightMeasureSpec = mLayoutHelper.measureHeight(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // After the text is measured, the helper may return different specs based on the measured
        // size; when both equal the adjusted specs, measuring stops after one pass.
        val widthAfter = mLayoutHelper.resolveWidth(widthMeasureSpec, measuredWidth)
        val heightAfter = mLayoutHelper.resolveHeight(heightMeasureSpec, measuredHeight)
        if (widthMeasureSpec != widthAfter || heightMeasureSpec != heightAfter) {
            //修改宽度或高度，重新测量
            super.onMeasure(widthAfter, heightAfter)
        }
    }

    /**
     * 设置圆角半径
     */
    fun setRadiusAndShadow(radius: Int, shadowElevation: Int, shadowAlpha: Float) {
        // This overload leaves out hideRadiusSide and shadowColor, so the helper keeps its own
        // values for both.
        mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha)
    }

    fun setRadiusAndShadow(radius: Int, hideRadiusSide: Int, shadowElevation: Int, shadowAlpha: Float) {
        mLayoutHelper.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowAlpha)
    }

    fun setRadiusAndShadow(radius: Int, hideRadiusSide: Int, shadowElevation: Int, shadowColor: Int, shadowAlpha: Float) {
        mLayoutHelper.setRadiusAndShadow(radius, hideRadiusSide, shadowElevation, shadowColor, shadowAlpha)
    }

    fun setRadius(radius: Int, hideRadiusSide: Int) {
        mLayoutHelper.setRadius(radius, hideRadiusSide)
    }

    /**
     * The radius getter and setters only read or write the helper's value.
     */
    fun getRadius(): Int {
        return mLayoutHelper.getRadius()
    }

    fun setRadius(radius: Int) {
        mLayoutHelper.setRadius(radius)
    }

    fun setOutlineInset(left: Int, top: Int, right: Int, bottom: Int) {
        mLayoutHelper.setOutlineInset(left, top, right, bottom)
    }

    /**
     * The border is painted in dispatchDraw, so border color and width changes invalidate.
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
     * This flag also invalidates, because it changes what dispatchDraw paints.
     */
    fun setShowBorderOnlyBeforeL(showBorderOnlyBeforeL: Boolean) {
        mLayoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL)
        invalidate()
    }

    fun setUseThemeGeneralShadowElevation() {
        mLayoutHelper.setUseThemeGeneralShadowElevation()
    }

    fun setOutlineExcludePadding(outlineExcludePadding: Boolean) {
        mLayoutHelper.setOutlineExcludePadding(outlineExcludePadding)
    }

    fun getShadowElevation(): Int {
        return mLayoutHelper.getShadowElevation()
    }

    fun setShadowElevation(elevation: Int) {
        mLayoutHelper.setShadowElevation(elevation)
    }

    fun getShadowAlpha(): Float {
        return mLayoutHelper.getShadowAlpha()
    }

    fun setShadowAlpha(shadowAlpha: Float) {
        mLayoutHelper.setShadowAlpha(shadowAlpha)
    }

    /**
     * The shadow color getter and setter only pass through to the helper.
     */
    fun get_shadowColor():Int{
        return mLayoutHelper.getShadowColor()
    }

    fun set_shadowColor(shadowColor: Int){
        mLayoutHelper.setShadowColor(shadowColor)
    }

    fun setOuterNormalColor(color: Int) {
        mLayoutHelper.setOuterNormalColor(color)
    }

    /**
     * super draws the content first so that the dividers and then the border end up on top of it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        mLayoutHelper.drawDividers(canvas, width, height)
        mLayoutHelper.drawBorder(canvas)
    }
}
