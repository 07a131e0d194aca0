/*
 * Builds a checkable Material Chip for evaluation tags. It gets a freshly generated view id and no
 * chip, checked or close icon. Colour selectors set its background, stroke, text and ripple, with
 * a 1 dp stroke and 5 dp corners. JvmName exposes the function to Java as
 * EvaluateTagChip.createChip.
 */
@file:JvmName("EvaluateTagChip")

package com.galleza.soulmatch

import android.content.Context
import android.view.View
import com.google.android.material.chip.Chip
import com.google.android.material.shape.ShapeAppearanceModel

fun createChip(context: Context): Chip {
    return Chip(context).apply {
        id = View.generateViewId()
        isChipIconVisible = false
        isCheckedIconVisible = false
        isCloseIconVisible = false
        setChipBackgroundColorResource(R.color.selector_video_date_evaluate_tag_bg)
        setChipStrokeColorResource(R.color.selector_video_date_evaluate_tag_stroke)
        chipStrokeWidth = 1.dpToPxInt().toFloat()
        shapeAppearanceModel = ShapeAppearanceModel().withCornerSize(5.dpToPxInt().toFloat())
        setTextColor(
            context.resources.getColorStateList(R.color.selector_video_date_evaluate_like_text)
        )
        setRippleColorResource(R.color.selecto_video_date_evaluate_tag_ripple)
        isCheckable = true
    }
}
