/*
 * A FrameLayout that paints a bitmap snapshot of a dragged RecyclerView item above its own
 * children. captureViewHolder takes the snapshot. Each onChildDraw callback then moves the target
 * rectangle to follow the item and redraws. clearBitmap ends the drag. dragBitmap and destRect are
 * the state shared between these calls and dispatchDraw, so a snapshot must be captured before
 * onChildDraw has anything to draw.
 */
package com.galleza.soulmatch.view.drag_photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.DragTouchHelper
import com.galleza.soulmatch.DragViewHolder
import com.galleza.soulmatch.ViewCapture

class ParentView : FrameLayout, DragTouchHelper.CaptureCallback {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var dragBitmap: Bitmap? = null
    private val destRect = Rect()
    private val locationInWindow: IntArray = IntArray(2)

    /**
     * Drawing after super.dispatchDraw places the snapshot on top of every child view.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // A recycled bitmap cannot be drawn, so it is skipped rather than passed to the canvas.
        dragBitmap?.takeUnless { it.isRecycled }?.also { bitmap ->
            canvas.drawBitmap(bitmap, null, destRect, null)
        }
    }

    fun getInts(): IntArray {
        return locationInWindow
    }

    fun captureViewHolder(viewHolder: DragViewHolder) {
        // The previous snapshot is recycled before being replaced, so its pixel memory is not left
        // waiting for collection.
        dragBitmap?.takeUnless { it.isRecycled }?.apply {
            recycle()
        }
        dragBitmap = ViewCapture.captureView(viewHolder.itemView, 0)
    }

    fun setDragBitmap(bitmap: Bitmap, x: Float, y: Float, offsetX: Float, offsetY: Float) {
        dragBitmap = bitmap
        // The padding is derived from the width alone and added on both axes. For a 200x100 bitmap
        // at x=50, y=30 with zero offsets, extraSize is 20 and the rect is (40, 20, 260, 140), so
        // the snapshot is drawn slightly enlarged.
        val extraSize = bitmap.width * 0.1F
        val halfExtraSize = 0.5F * extraSize
        destRect.set((offsetX + x - halfExtraSize).toInt(),
            (y + offsetY - halfExtraSize).toInt(),
            (offsetX + x + bitmap.width + halfExtraSize).toInt(),
            (y + offsetY + bitmap.height + halfExtraSize).toInt())
        invalidate()
    }

    /**
     * An empty destRect together with a null dragBitmap makes dispatchDraw draw nothing.
     */
    fun clearBitmap() {
        destRect.setEmpty()
        dragBitmap?.also { bitmap ->
            if (!bitmap.isRecycled)
                bitmap.recycle()
            dragBitmap = null
        }
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        // The item's left and top plus the drag deltas give the dragged position, which is then
        // shifted by the RecyclerView's own x and y.
        val translationX = viewHolder.itemView.left.toFloat()
        val translationY = viewHolder.itemView.top.toFloat()
        recyclerView.getLocationInWindow(locationInWindow)
        // This does nothing until captureViewHolder has stored a snapshot.
        dragBitmap?.apply {
            setDragBitmap(
                this,
                translationX + dX,
                translationY + dY,
                recyclerView.x,
                recyclerView.y
            )
        }
    }

}
