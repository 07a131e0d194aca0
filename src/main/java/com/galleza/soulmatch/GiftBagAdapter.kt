/*
 * Shows a user's gift bag as paged grid cells and tracks one selected gift. setGifts stores the
 * full list plus a reordered, null-padded copy, and only that copy is bound. updateGift applies a
 * change pushed for one gift: it either patches the selected gift in place or falls back to a
 * network reload through loadGifts. Clicks move the selection between view holders and report the
 * gift through the select callback. The empty view and page indicator change only after setViews
 * has supplied them; until then the safe calls skip those updates.
 */
package com.galleza.soulmatch

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.http.ApiGiftBagUserGiftsBean
import com.galleza.soulmatch.http.GiftBagSendItem
import com.galleza.soulmatch.view.recyclerview.gridpager.indicator.BasePageIndicator

class GiftBagAdapter(val select: (GiftBean) -> Unit) : RecyclerView.Adapter<GiftItemHolder>() {

    /**
     * The first gift becomes selected when the list is not empty. An empty list keeps the previous
     * selection and still yields one page of eight null cells from paginate.
     */
    fun setGifts(data: List<GiftBean>) {
        allGifts.clear()
        allGifts.addAll(data)
        if (data.isNotEmpty()) {
            selectedGift = data[0]
        }
        pagedGifts.clear()
        pagedGifts.addAll(paginate(data, 2, 4))
        notifyDataSetChanged()
    }

    fun updateGift(giftBagItem: GiftBagSendItem) {
        val id = giftBagItem.id
        val gift = selectedGift
        when {
            // A gift other than the selected one changed: reload the whole bag
            gift == null || id != gift.id -> loadGifts()
            else -> {
                // The selected gift is patched in place, so its bound holder can be re-rendered
                // without rebuilding the pages.
                gift.startTime = giftBagItem.startTime
                gift.endTime = giftBagItem.endTime
                gift.count = giftBagItem.count
                if (giftBagItem.count > 0) {
                    selectedHolder?.bind(gift, true)
                } else {
                    // A used-up gift is dropped and the selection cleared; no other gift is
                    // selected automatically.
                    allGifts.remove(gift)
                    selectedGift = null
                    selectedHolder = null
                    if (allGifts.size == 0) {
                        emptyView?.isVisible = true
                        indicatorView?.isInvisible = true
                        // Clearing here leaves zero items, unlike setGifts with an empty list,
                        // which keeps eight hidden cells.
                        pagedGifts.clear()
                    } else {
                        pagedGifts.clear()
                        pagedGifts.addAll(paginate(allGifts, 2, 4))
                    }
                    notifyDataSetChanged()
                    indicatorView?.refresh()
                }
            }
        }
    }

    private fun loadGifts() {
        // The selection is cleared before setGifts so the first returned gift becomes selected.
        // The empty view and indicator follow whether the bag came back empty.
        NetworkRequest.launchRequest(GiftApi::class.java, { getUserGiftBag() }, onResult = { response: ApiGiftBagUserGiftsBean? ->
            val gifts = response?.data?.gifts!!
            indicatorView?.isInvisible = gifts.isEmpty()
            emptyView?.isInvisible = gifts.isNotEmpty()
            selectedGift = null
            selectedHolder = null
            setGifts(gifts)
            indicatorView?.refresh()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemHolder {
        // The click handler highlights the tapped holder, un-highlights the previously tapped one,
        // then forwards the gift.
        return GiftItemHolder.create(parent) { gift, viewHolder ->
            selectedGift = gift
            selectedHolder?.setSelectedState(false)
            viewHolder.setSelectedState(true)
            selectedHolder = viewHolder
            select.invoke(gift)
        }
    }

    fun setViews(emptyView: View, indicatorView: BasePageIndicator) {
        this.emptyView = emptyView
        this.indicatorView = indicatorView
    }

    override fun getItemCount() = pagedGifts.size

    override fun onBindViewHolder(holder: GiftItemHolder, position: Int) {
        // Null padding slots keep their space in the layout but are hidden, which keeps the grid
        // shape of the last page. The highlight is decided by id, not by object identity.
        pagedGifts[position]?.let { gift ->
            holder.itemView.isInvisible = false
            holder.bind(gift, gift.id == selectedGift?.id)
        } ?: run {
            holder.itemView.isInvisible = true
        }
    }

    var selectedGift: GiftBean? = null
    private val pagedGifts = mutableListOf<GiftBean?>()
    private val allGifts = mutableListOf<GiftBean>()
    var emptyView: View? = null
        private set
    var indicatorView: BasePageIndicator? = null
        private set
    /**
     * Holder tapped last, used only to switch its highlight off on the next tap or to re-render it
     * after an update.
     */
    private var selectedHolder: GiftItemHolder? = null

    companion object {

        /**
         * Reorders the gifts so that a grid filled column by column shows them row by row,
         * padding the last page with nulls.
         */
        @JvmStatic
        fun paginate(items: List<GiftBean>, rows: Int, columns: Int): List<GiftBean?> {
            val paginatedList = mutableListOf<GiftBean?>()
            val realPageSize = items.size

            val targetPageSize = rows * columns
            // Rounds the size up to whole pages, with at least one page: 3 items give 8 slots, 8
            // give 8, 10 give 16.
            val targetListSize = when {
                realPageSize < targetPageSize -> targetPageSize
                realPageSize % targetPageSize == 0 -> realPageSize
                else -> (realPageSize / targetPageSize + 1) * targetPageSize
            }

            for (i in 0 until targetListSize) {
                val page = i / (targetPageSize)
                var index = i % (targetPageSize)
                // With 2 rows and 4 columns, slots 0 to 7 of a page take items 0,4,1,5,2,6,3,7. A
                // grid filled column by column therefore reads 0 to 3 across the top row and 4 to
                // 7 across the bottom.
                index = if (index % rows == 0) {
                    index / 2
                } else {
                    index / 2 + columns
                }

                index += page * (targetPageSize)
                // Slots past the last item become null: with 10 items, slot 9 maps to index 12 and
                // is padded.
                paginatedList.add(if (index >= 0 && realPageSize > index) {
                    items[index]
                } else {
                    null
                })
            }
            return paginatedList
        }
    }
}
