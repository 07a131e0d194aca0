/*
 * Builds one pager page per gift list, each page a four-column grid RecyclerView with its own
 * inner GiftPageAdapter. Selection is held by the outer adapter and shared by all pages. A tap on
 * any page goes through onSelectItem, which moves the highlight and reports the gift, and each
 * inner adapter reads selectedGift when binding. setPages must supply the lists before pages are
 * instantiated, since instantiateItem indexes pages by position.
 */
package com.galleza.soulmatch

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.GiftBean

class GiftPagerAdapter(private val select: (GiftBean) -> Unit) : BasePagerAdapter() {

    private val pages = mutableListOf<List<GiftBean>>()

    fun setPages(giftList: List<List<GiftBean>>) {
        pages.clear()
        pages.addAll(giftList)
        // Selects the first gift of the first page. An empty outer list or an empty first page
        // throws, the exception is swallowed, and the selection stays as it was.
        try {
            selectedGift = giftList[0][0]
        } catch (e: IndexOutOfBoundsException) {
            // ignore here
        }
        notifyDataSetChanged()
    }

    /**
     * instantiateItem returns the RecyclerView itself, so the page object is the view.
     */
    override fun isViewFromObject(view: View, any: Any) = view == any

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val gridLayoutManager = GridLayoutManager(container.context, 4)
        val recyclerView = RecyclerView(container.context).apply {
            layoutManager = gridLayoutManager
            // -1 is MATCH_PARENT for both width and height.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        recyclerView.adapter = GiftPageAdapter(pages[position], ::onSelectItem)
        recyclerView.adapter?.notifyDataSetChanged()
        container.addView(recyclerView)
        return recyclerView
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount() = pages.size

    private fun onSelectItem(gift: GiftBean, viewHolder: GiftItemHolder) {
        selectedGift = gift
        // The previous holder may sit on another page. Pages bound later pick up the highlight by
        // comparing ids with selectedGift.
        selectedHolder?.setSelectedState(false)
        viewHolder.setSelectedState(true)
        selectedHolder = viewHolder
        select.invoke(gift)
    }

    var selectedGift: GiftBean? = null
        private set
    private var selectedHolder: GiftItemHolder? = null

    inner class GiftPageAdapter(
        private val giftList: List<GiftBean>,
        private val selectCallback: (GiftBean, GiftItemHolder) -> Unit
    ) : RecyclerView.Adapter<GiftItemHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemHolder {
            return GiftItemHolder.create(parent, selectCallback)
        }

        override fun getItemCount() = giftList.size

        override fun onBindViewHolder(holder: GiftItemHolder, position: Int) {
            val gift = giftList[position]
            holder.bind(gift, gift.id == selectedGift?.id)
        }
    }
}
