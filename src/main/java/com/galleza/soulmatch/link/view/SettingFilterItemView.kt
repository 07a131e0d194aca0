/*
 * Shows a horizontal list of beauty filters plus a 0–100 strength slider, and pushes the chosen
 * filter and strength to a VideoManager. setData stores the list and manager, then
 * refreshSelection marks an item, syncs the slider and loads that filter's resource into the
 * manager. Slider drags go through applyLevel and item taps through FilterClickListener, and both
 * end in calls on the manager. selectedPosition is state shared by the outer view, the adapter and
 * every holder. Nothing is selected or applied until setData has supplied a non-empty list.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.FilterResourceManager
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import androidx.core.content.ContextCompat
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.link.bean.BeautyFilterBean
import com.galleza.soulmatch.link.model.BeautyApiService
import com.galleza.soulmatch.image
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.meelivevideo.VideoManager
import kotlinx.android.synthetic.main.view_beauty_setting_filter.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingFilterItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val filterAdapter = FilterAdapter()
    /**
     * Index into filterAdapter.filters of the highlighted filter; holders read it while binding to
     * decide whether to show the progress badge.
     */
    private var selectedPosition = 0
    private var videoManager: VideoManager? = null

    init {
        inflate(context, R.layout.view_beauty_setting_filter, this)

        horizontalRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        horizontalRecyclerView.adapter = filterAdapter

        levelSeekBar.max = 100
        levelSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags count here, so setting progress inside refreshSelection does not
                // loop back into applyLevel.
                if (fromUser) {
                    applyLevel(progress)
                }
            }
        })
    }

    fun setData(filters: List<BeautyFilterBean>?, bean: BeautyFilterBean?, videoManager: VideoManager?) {
        this.videoManager = videoManager
        filterAdapter.filters = filters

        // With no matching id the first item is chosen; with several matches the last one wins. A
        // match gets the saved value copied onto the list entry before selection.
        var defaultSelected = 0
        filters?.forEachIndexed { index, filter ->
            if (bean != null && filter.id == bean.id) {
                filter.value = bean.value
                defaultSelected = index
            }
        }
        // musicMode true keeps the values just copied, so a saved strength is not replaced by the
        // filter default.
        refreshSelection(index = defaultSelected, musicMode = true)
    }

    /**
     * With no list, or an out-of-range selection, this returns id -1 and value 0f.
     */
    fun getSelectedItem(): BeautyApiService.SetFilterConfigParam {
        val bean = filterAdapter.filters?.getOrNull(selectedPosition)
        val value = bean?.value ?: 0f
        val id = bean?.id ?: -1
        return BeautyApiService.SetFilterConfigParam(id, value)
    }

    /**
     * Selects the filter at [index]; keeps its stored value when [musicMode] is true,
     * otherwise resets it to the filter's default.
     */
    private fun refreshSelection(index: Int, musicMode: Boolean) {
        val filters = filterAdapter.filters
        // An empty or null list leaves selectedPosition and the slider untouched.
        if (filters.isNullOrEmpty()) {
            return
        }
        selectedPosition = index
        // Rebinds every row so the old and new selection both redraw their badge.
        filterAdapter.notifyDataSetChanged()
        val bean = filterAdapter.filters?.get(selectedPosition)?.apply {
            if (!musicMode) {
                value = default
            }
        }

        val value = bean?.value ?: 0f

        // Position 0 gets no slider; every other item shows its value scaled to 0–100, e.g. 0.35
        // becomes progress 35.
        if (index == 0) {
            seeBarGroup.visibility = View.GONE
        } else {
            seeBarGroup.visibility = View.VISIBLE
            levelSeekBar.progress = (100 * value).toInt()
        }

        videoManager?.let {
            // An item without a bundleName passes an empty path; otherwise the path comes from
            // FilterResourceManager.
            val downloadPath = if (bean?.bundleName.isNullOrEmpty()) "" else FilterResourceManager.getFilterPath(bean!!.bundleName)
            val setFilterSuccess = it.loadResourcePath(3, downloadPath)
            AppLog.debug("Neptune/filter/setParamBeauty value=$value, path=$downloadPath, success=$setFilterSuccess")
            it.setParamBeauty(0, value)
        }
    }

    private fun applyLevel(level: Int) {
        val bean = filterAdapter.filters?.get(selectedPosition)
        bean?.let {
            // Converts slider progress to a fraction, e.g. 42 becomes 0.42, stored on the bean so
            // getSelectedItem returns it.
            it.value = level * 1f / 100f
            // Only the selected row is rebound, so its badge shows the new slider number.
            filterAdapter.notifyItemChanged(selectedPosition)
            AppLog.debug("Neptune/filter/onSeekBarProgressChanged value=${it.value}")
            videoManager?.setParamBeauty(0, it.value)
        }
    }

    inner class FilterAdapter : RecyclerView.Adapter<FilterViewHolder>() {

        var filters: List<BeautyFilterBean>? = null

        /**
         * Zero items while filters is null, so onBindViewHolder is never called without a list.
         */
        override fun getItemCount(): Int = filters?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_beauty_setting_filter, parent, false)
            return FilterViewHolder(view)
        }

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            val filter = filters!![position]
            holder.bind(filter, position)
        }

    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Saved at bind time so the click listener, made once per holder, acts on whichever item
         * the recycled holder now shows.
         */
        private var boundPosition = 0

        init {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.filterImage).apply {
                enableAccessibilityClick(this)
                setOnClickListener(FilterClickListener())
            }
        }

        fun bind(bean: BeautyFilterBean, position: Int) {
            boundPosition = position

            itemView.findViewById<SafetySimpleDraweeView>(R.id.filterImage).apply {
                image(bean.imageUrl, R.mipmap.ic_avatar_default_female, true)
            }
            itemView.findViewById<TextView>(R.id.filterName).text = bean.name

            if (selectedPosition != position) {
                itemView.findViewById<TextView>(R.id.filterProgress).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.filterProgress).visibility = View.VISIBLE
                // boundPosition equals position here, so the first item always gets the empty
                // badge with the origin drawable.
                if (boundPosition == 0) {
                    itemView.findViewById<TextView>(R.id.filterProgress).text = ""
                    itemView.findViewById<TextView>(R.id.filterProgress).background = ContextCompat.getDrawable(context, R.drawable.layer_beauty_origin_filter_selected)
                } else {
                    // The badge text comes from the live slider, not from the bean, so it matches
                    // what the user is dragging.
                    itemView.findViewById<TextView>(R.id.filterProgress).text = levelSeekBar.progress.toString()
                    itemView.findViewById<TextView>(R.id.filterProgress).background = ContextCompat.getDrawable(context, R.drawable.shape_circle_purple)
                }
            }
        }

        private inner class FilterClickListener : View.OnClickListener {

            override fun onClick(v: View) {
                // Repeated quick taps on the same view are dropped.
                if (ImageUtil.isDoubleClick(v)) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // musicMode false resets the tapped filter to its default strength before the
                    // slider is synced.
                    refreshSelection(boundPosition, false)
                }.createOwnerLifecycleJob(v)
            }

        }
    }
}
