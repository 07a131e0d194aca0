package com.galleza.soulmatch

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.view.drag_photo.ParentView

/**
 * The positions of a list that an item may be dragged to and from: all of [list]'s items.
 */
class DragRange(private val list: List<*>) {
    operator fun contains(position: Int) = position in list.indices
}

/**
 * Drag ordering of a photo list (the album): [attach] binds it to the list's view and the
 * [ParentView] above it, [startDrag] picks an item up, [onDragEnd] runs when it is let go.
 */
open class DragPhotoDispatcher<T> {
    private var touchHelper: ItemTouchHelper? = null

    fun attach(parent: ParentView, context: Context, recyclerView: RecyclerView, list: MutableList<T>, range: DragRange) {
        touchHelper = ItemTouchHelper(DragTouchHelper(list, range, parent) { onDragEnd() }).also {
            it.attachToRecyclerView(recyclerView)
        }
    }

    fun startDrag(holder: RecyclerView.ViewHolder) {
        touchHelper?.startDrag(holder)
    }

    open fun onDragEnd() {}
}
