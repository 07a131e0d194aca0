/*
 * Shows a strip of face levels above four seek bars for white, smooth, enlarge and thin values,
 * and sends those values to a VideoManager. setFaceItems loads the level list and the starting
 * selection, then calls refreshSelection. refreshSelection recolours the thumbs, replaces the
 * working bean when a level is clicked, and pushes its values to both the bars and the engine.
 * Dragging a bar edits the working bean and the engine together. selectedLevel is shared by the
 * adapter, the touch filter and the click handler, and index 0 locks the bars.
 */
package com.galleza.soulmatch.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.ScreenUtils
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.link.bean.BeautyFaceBean
import com.galleza.soulmatch.AppLog
import com.quavatro.meelivevideo.VideoManager
import kotlinx.android.synthetic.main.view_beauty_setting_face.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingFaceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Reads selectedLevel from the outer view during binding, so every notifyDataSetChanged
     * redraws the highlight.
     */
    private val faceAdapter = FaceLevelAdapter()

    /**
     * Each seek bar gets both listeners: one handles value changes, and the other blocks touches
     * on level 0.
     */
    init {
        inflate(context, R.layout.view_beauty_setting_face, this)
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, dpToPxInt(197))
        layoutParams = params
        horizontalRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        horizontalRecyclerView.adapter = faceAdapter
        whiteSeekBar.setOnSeekBarChangeListener(this)
        smoothSeekBar.setOnSeekBarChangeListener(this)
        eyeEnlargeSeekBar.setOnSeekBarChangeListener(this)
        faceThinSeekBar.setOnSeekBarChangeListener(this)
        whiteSeekBar.setOnTouchListener(this)
        smoothSeekBar.setOnTouchListener(this)
        eyeEnlargeSeekBar.setOnTouchListener(this)
        faceThinSeekBar.setOnTouchListener(this)
    }

    /**
     * Stays null until setFaceItems runs; while it is null, every engine call is skipped and only
     * the bars change.
     */
    private var videoManager: VideoManager? = null

    /**
     * Holds an adapter position, not a bean's level field.
     */
    private var selectedLevel: Int = 0
    /**
     * Every bar drag writes into this bean, and selectedItem exposes it to callers.
     */
    private var selectedBean: BeautyFaceBean? = null
    val selectedItem: BeautyFaceBean?
        get() = selectedBean

    /**
     * Empty or null items leave all state unchanged. A non-null selected is kept as the same
     * object, so drags edit the caller's instance in place.
     */
    fun setFaceItems(items: List<BeautyFaceBean>?, selected: BeautyFaceBean?, vm: VideoManager?) {
        if (items.isNullOrEmpty()) {
            return
        }
        videoManager = vm
        selectedBean = selected
        faceAdapter.items = items
        // Stays at 0 when selected is null or no level matches; with duplicate levels, the last
        // match wins.
        var selectIndex = 0
        items.forEachIndexed { index, item ->
            if (selected != null && item.level == selected.level) {
                selectIndex = index
            }
        }
        if (selectedBean == null) {
            // Copies the item so that later drags do not change the list's entries.
            selectedBean = faceAdapter.items!![selectIndex].copy()
        }
        refreshSelection(selectIndex, true)
    }

    /**
     * initial is true only from setFaceItems, which keeps the bean it already chose; a click
     * passes false and reloads the item at that position.
     */
    private fun refreshSelection(level: Int, initial: Boolean) {
        selectedLevel = level
        faceAdapter.notifyDataSetChanged()

        val thumbRes = if (selectedLevel == 0) {
            R.drawable.shape_seekbar_thumb_gray_16
        } else {
            R.drawable.shape_seekbar_thumb_purple_16
        }
        whiteSeekBar.thumb = ContextCompat.getDrawable(context, thumbRes)
        smoothSeekBar.thumb = ContextCompat.getDrawable(context, thumbRes)
        eyeEnlargeSeekBar.thumb = ContextCompat.getDrawable(context, thumbRes)
        faceThinSeekBar.thumb = ContextCompat.getDrawable(context, thumbRes)

        if (!initial) {
            // A fresh copy drops any edits made under the previous level.
            selectedBean = faceAdapter.items?.let {
                it[selectedLevel]
            }?.copy()
        }
        selectedBean?.run {
            // Maps 0..1 floats onto 0..100 progress and truncates, so 0.456 shows as 45.
            whiteSeekBar.progress = (white * 100).toInt()
            smoothSeekBar.progress = (smooth * 100).toInt()
            eyeEnlargeSeekBar.progress = (enlarge * 100).toInt()
            faceThinSeekBar.progress = (thin * 100).toInt()
            // The parameter ids must match the ones in onProgressChanged, or a click and a drag
            // would drive different engine settings.
            videoManager?.run {
                this.setParamBeauty(2, white)
                this.setParamBeauty(1, smooth)
                this.setParamFaceReshape(1, enlarge)
                this.setParamFaceReshape(0, thin)
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Programmatic progress changes in refreshSelection arrive with fromUser false, so they
        // neither rewrite the bean nor call the engine again.
        if (fromUser && selectedBean != null) {
            AppLog.warn("Neptune/face/onProgressChanged des=${seekBar?.contentDescription}, progress=$progress")
            // Progress 45 becomes 0.45f.
            val value = 1.0f * progress / 100
            when (seekBar) {
                whiteSeekBar -> {
                    selectedBean!!.white = value
                    videoManager?.setParamBeauty(2, value)
                }
                smoothSeekBar -> {
                    selectedBean!!.smooth = value
                    videoManager?.setParamBeauty(1, value)
                }
                eyeEnlargeSeekBar -> {
                    selectedBean!!.enlarge = value
                    videoManager?.setParamFaceReshape(1, value)
                }
                faceThinSeekBar -> {
                    selectedBean!!.thin = value
                    videoManager?.setParamFaceReshape(0, value)
                }
            }
        }
    }


    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }


    // The seek bars swallow touches while the first level is selected.
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return selectedLevel == 0
    }

    private inner class FaceLevelAdapter : RecyclerView.Adapter<ItemViewHolder>() {

        var items: List<BeautyFaceBean>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_beauty_setting_face, parent, false)
        )

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        /**
         * Runs only when getItemCount is above zero, which requires items to be set.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items!![position], position)
        }
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Updated on every bind, so the click listener set once in init uses the current position
         * of a recycled holder.
         */
        private var boundPosition: Int = 0

        init {
            itemView.findViewById<TextView>(R.id.tvFaceLevel).run {
                enableAccessibilityClick(this)
                // Clicks that ImageUtil reports as double clicks are ignored; otherwise the
                // selection refresh runs on the main dispatcher.
                setOnClickListener {
                    if (!ImageUtil.isDoubleClick(it)) {
                        GlobalScope.launch(Dispatchers.Main) {
                            refreshSelection(boundPosition, false)
                        }.createOwnerLifecycleJob(it)
                    }
                }
            }
            // Makes each level cell one fifth of the screen width, so five fit across.
            itemView.layoutParams.width = ScreenUtils.getScreenWidth(context) / 5
        }

        fun bind(bean: BeautyFaceBean, position: Int) {
            this.boundPosition = position
            val textView = itemView.findViewById<TextView>(R.id.tvFaceLevel)
            textView.text = "${bean.level}"
            // Only the cell whose position equals selectedLevel is marked selected.
            itemView.findViewById<TextView>(R.id.tvFaceLevel).isSelected =
                (selectedLevel == position)
        }
    }
}
