package com.galleza.soulmatch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.view.drag_photo.ParentView

/**
 * A list item that can be dragged (the album's photo holders).
 */
typealias DragViewHolder = RecyclerView.ViewHolder

/**
 * Moves a list's items by dragging, within [range] of positions: a held item follows the finger
 * and takes the place it is dropped on. The [capture] view (ParentView) draws the dragged copy
 * above the list; [onDragEnd] runs when the item is let go.
 */
class DragTouchHelper<T>(
    private val list: MutableList<T>,
    private val range: DragRange,
    private val capture: ParentView,
    private val onDragEnd: () -> Unit
) : ItemTouchHelper.Callback() {

    /**
     * Draws the dragged copy of an item, following the drag.
     */
    interface CaptureCallback {
        fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    // Drags start from the holders' long press (DragPhotoDispatcher.startDrag), not from here.
    override fun isLongPressDragEnabled() = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from !in range || to !in range) return false
        list.add(to, list.removeAt(from))
        recyclerView.adapter?.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            capture.captureViewHolder(viewHolder)
            viewHolder.itemView.alpha = 0f
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        capture.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1f
        capture.clearBitmap()
        onDragEnd()
    }
}

/**
 * A picture of a view as it is drawn now.
 */
object ViewCapture {
    fun captureView(view: View, backgroundColor: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(backgroundColor)
            view.draw(this)
        }
        return bitmap
    }
}
