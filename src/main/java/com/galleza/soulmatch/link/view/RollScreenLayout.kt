/*
 * Rolls through a queue of items in a flipper. The adapter holds pending items, and each showNext
 * takes one item, binds it to a holder's view, appends that view and advances. Adding data or
 * setting an adapter starts flipping, and a drained queue triggers the adapter's empty callback.
 * Holders are recycled two per view type, alternating.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.LinkedList

class RollScreenLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {
    /**
     * Resumes flipping when data arrives after flipping has stopped, without calling startFlipping
     * again while it is already running.
     */
    var dataChangesListener : () -> Unit = {
        if (!isFlipping) {
            startFlipping()
        }
    }

    var adapter: RollScreenAdapter<*>? = null
        set(value) {
            field = value
            value?.dataChangedListener = dataChangesListener
            startFlipping()
        }

    override fun showNext() {
        val holder = adapter?.obtainHolder(this)
        // This runs after obtainHolder has taken an item, so the empty callback fires on the step
        // that consumes the last item and on every later step while the queue stays empty.
        if (adapter?.getPendingCount() == 0) {
            adapter?.emptyListener?.invoke()
        }
        // With no holder, nothing is added and the current view stays shown.
        holder ?: return
        addView(holder.itemView)
        super.showNext()
    }

    abstract class RollScreenAdapter<T> {
        var dataChangedListener: (() -> Unit)? = null
        var emptyListener: (() -> Unit)? = null
        private val data = LinkedList<T>()
        private val cachedHolders = SparseArray<Pair<RollScreenViewHolder?, RollScreenViewHolder?>>()

        fun addData(data: List<T>) {
            this.data.addAll(data)
            dataChangedListener?.invoke()
        }

        fun getPendingCount(): Int {
            return data.size
        }

        open fun getItemViewType(item: T): Int {
            return 0
        }

        abstract fun createView(parent: ViewGroup, item: T): View?

        abstract fun bindHolder(item: T, holder: RollScreenViewHolder)

        private fun createHolder(group: ViewGroup, item: T) : RollScreenViewHolder? {
            val view = createView(group, item)
            return if (view != null) {
                RollScreenViewHolder(view)
            } else {
                null
            }
        }

        fun obtainHolder(vp: ViewGroup): RollScreenViewHolder? {
            if(data.isEmpty()) return null
            val item = data.poll()
            var holder = takeCachedHolder(getItemViewType(item))
            if (holder == null) {
                holder = createHolder(vp, item)
                cacheHolder(getItemViewType(item), holder)
            }
            if (holder != null) {
                // A reused view is still a child of the flipper from an earlier step, so it is
                // detached before being bound and added again.
                holder.itemView.parent?.let {
                    (it as ViewGroup).removeView(holder.itemView)
                }
                bindHolder(item, holder)
            }
            return holder
        }

        /**
         * Each view type's pair rotates on every call: it returns the second entry and swaps the
         * two. Trace: A is created and cached as (A,null); the next call returns null and stores
         * (null,A), then B is created and stored as (B,A); later calls return A leaving (A,B),
         * then B leaving (B,A), so two views alternate.
         */
        private fun takeCachedHolder(viewType : Int) : RollScreenViewHolder? {
            val entries = cachedHolders[viewType] ?: return null
            //todo 遍历的是否正确？
            return entries.second.also {
                cachedHolders.put(viewType, entries.second to entries.first)
            }
        }

        private fun cacheHolder(viewType : Int, holder: RollScreenViewHolder?) {
            cachedHolders[viewType]?.let {
                cachedHolders.put(viewType, holder to it.second)
                return
            }
            cachedHolders.put(viewType, holder to null)
        }
    }

    class RollScreenViewHolder(val itemView: View) {
        private val views = SparseArray<View>()

        class ClickListener(private val action: () -> Unit) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) return
                // Runs the action on the main thread, then passes the job and the clicked view to
                // createOwnerLifecycleJob.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    action()
                }
                createOwnerLifecycleJob(job, view)
            }
        }
    }
}
