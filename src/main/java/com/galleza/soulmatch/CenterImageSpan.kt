package com.galleza.soulmatch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An icon in a line of text, drawn centred on the text's height (the feed's like and comment
 * counts, icons fetched by loadImageSpan). The drawable is kept, so a change to it (its alpha)
 * shows when the span is drawn.
 */
class CenterImageSpan : ImageSpan {

    private var cached: Drawable? = null

    constructor(context: Context, resourceId: Int) : super(context, resourceId)

    constructor(drawable: Drawable, verticalAlignment: Int) : super(drawable, verticalAlignment)

    override fun getDrawable(): Drawable = cached ?: super.getDrawable().also { cached = it }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable
        val fm = paint.fontMetricsInt
        val transY = (y + fm.descent + y + fm.ascent) / 2 - d.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
