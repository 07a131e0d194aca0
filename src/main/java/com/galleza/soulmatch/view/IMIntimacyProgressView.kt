/*
 * A top-anchored panel that loads another user's intimacy levels into a vertical list and slides
 * in or out with 500 ms animations. setup must run first: it attaches the adapter, wires the hide
 * button and starts the first load, and later calls of refreshData reload the same list. Fetched
 * levels go into IntimacyAdapter, which keeps a parallel list of expanded flags seeded from each
 * level. Row clicks flip a flag and rebind only that row. IntimacyViewHolder then derives the
 * visible parts and the status icon's top margin from status, current-stage flag and expanded
 * flag.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.launchRequest

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserIntimacyApi
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.http.ApiUserIntimacyLevelBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMIntimacyProgressView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    private val btnHide: TextView
    private val recyclerView: RecyclerView
    /**
     * Guards setup so a second call neither swaps the layout manager nor adds another request.
     */
    private var initialized = false
    private val adapter = IntimacyAdapter()

    init {
        inflate(context, R.layout.view_im_intimacy_progress, this)
        btnHide = findViewById(R.id.btnHideIntimacyProgress)
        recyclerView = findViewById(R.id.rvIntimacyProgress)
    }

    // Only the first call sets up the list and the hide button.
    fun setup(otherId: Int) {
        if (initialized) return
        initialized = true
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator?.changeDuration = 300L
        recyclerView.itemAnimator?.moveDuration = 300L

        btnHide.enableAccessibilityClick()
        btnHide.setOnClickListener {
            // A click that ImageUtil.isDoubleClick reports is dropped, so quick repeated taps
            // start only one hide animation.
            if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
            // The launched job is handed to createOwnerLifecycleJob with the clicked view.
            GlobalScope.launch(Dispatchers.Main) {
                hide()
            }.createOwnerLifecycleJob(it)
        }

        refreshData(otherId)
    }

    fun refreshData(otherId: Int) {
        // The success callback replaces the rows only when both data and its list are non-null.
        // Otherwise the rows already shown stay as they are.
        launchRequest(
            UserIntimacyApi::class.java,
            { it.getIntimacyLevelList(otherId) },
            { response ->
                response.data?.list?.let { list ->
                    adapter.setItems(list)
                }
            }
        )
    }

    fun show() {
        // Visibility is set before the slide-in starts, because a GONE view would not be drawn
        // during it.
        visibility = View.VISIBLE
        // Drops any show or hide animation still attached, so the new slide is the only one
        // running on this view.
        clearAnimation()
        val animation =
            AnimationUtils.loadAnimation(context, R.anim.top_to_current).apply {
                duration = 500
                setAnimation(this)
            }
        animation.start()
    }

    fun hide() {
        clearAnimation()
        val animation =
            AnimationUtils.loadAnimation(context, R.anim.current_to_top).apply {
                duration = 500
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // The view is removed from layout only after the slide-out ends, so it
                        // stays drawn while it moves up.
                        visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                setAnimation(this)
            }
        animation.start()
    }

    inner class IntimacyAdapter : RecyclerView.Adapter<IntimacyViewHolder>() {
        private val items: MutableList<ApiUserIntimacyLevelBean> = mutableListOf()
        /**
         * Holds one expanded flag per item at the same index. It is null until the first setItems,
         * and every read then falls back to collapsed.
         */
        private var expandedStates: MutableList<Boolean>? = null

        fun setItems(data: List<ApiUserIntimacyLevelBean>) {
            items.clear()
            items.addAll(data)
            // Each setItems call builds the flags again, so earlier taps are lost. For example,
            // isCurrentStage 1 gives true, status 1 gives true, and status 2 with isCurrentStage 0
            // gives false.
            expandedStates = data.indices.map { index ->
                data[index].isCurrentStage == 1 || data[index].status == 1
            }.toMutableList()
            // The whole list is redrawn because the new data can differ in size and order.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntimacyViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_im_intimacy_progress, parent, false)
            return IntimacyViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: IntimacyViewHolder, position: Int) {
            val intimacyLevel = items[position]
            // The null fallback makes rows collapsed before any flags exist.
            val isExpanded = expandedStates?.get(position) ?: false
            holder.bind(intimacyLevel, isExpanded)
            holder.itemView.enableAccessibilityClick()
            // The listener keeps the position from this bind and toggles that index on each
            // accepted click.
            holder.itemView.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // Toggle the expanded state of the clicked item
                    if (expandedStates?.get(position) ?: true) {
                        expandedStates?.set(position, false)
                    } else {
                        expandedStates?.set(position, true)
                    }
                    // Rebinds only this row, which runs bind again with the flipped flag.
                    notifyItemChanged(position)
                }.createOwnerLifecycleJob(it)
            }
        }
    }

    inner class IntimacyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(intimacyLevel: ApiUserIntimacyLevelBean, isExpanded: Boolean) {
            // Status 2 shows the finished icon, and every other status shows the unlock icon.
            itemView.findViewById<View>(R.id.icIntimacyProgressStatus)
                .setBackgroundResource(if (intimacyLevel.status == 2) R.mipmap.ic_intimacy_progress_finish else R.mipmap.ic_intimacy_progress_unlock)
            itemView.findViewById<TextView>(R.id.tvCurrentIntimacyProgress).apply {
                visibility = if (intimacyLevel.isCurrentStage == 1) View.VISIBLE else View.GONE
            }
            itemView.findViewById<TextView>(R.id.tvIntimacyProgressName).text =
                intimacyLevel.name
            itemView.findViewById<TextView>(R.id.tvIntimacyProgressDes).text = intimacyLevel.content
            itemView.findViewById<TextView>(R.id.tvIntimacyProgressFunction).text =
                intimacyLevel.privilege
            itemView.findViewById<TextView>(R.id.tvIntimacyProgressValue).apply {
                text = intimacyLevel.value
                // The value label is hidden when the value is blank or whitespace.
                visibility = if (intimacyLevel.value.isNotBlank()) View.VISIBLE else View.GONE
            }
            itemView.findViewById<TextView>(R.id.tvIntimacyProgressDes).apply {
                // Status 2 draws the description in the darker colour, and other statuses use the
                // lighter one.
                setTextColor(if (intimacyLevel.status == 2) Color.parseColor("#D20558") else Color.parseColor("#E881AE"))
                visibility = if (intimacyLevel.content.isNotBlank()) View.VISIBLE else View.GONE
            }

            // Defaults are set again here because a recycled holder can still carry the GONE
            // state, alpha 0 or margin from an earlier row.
            itemView.findViewById<LinearLayout>(R.id.intimacyExpandArea).apply {
                visibility = View.VISIBLE
                alpha = 1f
            }
            itemView.findViewById<TextView>(R.id.tvIntimacyProgressFunction).apply {
                visibility = View.VISIBLE
            }
            (itemView.findViewById<View>(R.id.icIntimacyProgressStatus)
                .layoutParams as ConstraintLayout.LayoutParams).topMargin = 9.dpToPxInt()
            // Expanded rows show both the expand area and the privilege text with a 22 dp icon
            // margin. A collapsed current stage hides only the privilege text and keeps 22 dp. Any
            // other collapsed row hides the expand area, sets its alpha to 0 and uses 9 dp.
            if (isExpanded) {
                if (intimacyLevel.isCurrentStage == 1) {
                    itemView.findViewById<TextView>(R.id.tvIntimacyProgressFunction).visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.intimacyExpandArea).apply {
                        visibility = View.VISIBLE
                        alpha = 1f
                    }
                }
                (itemView.findViewById<View>(R.id.icIntimacyProgressStatus)
                    .layoutParams as ConstraintLayout.LayoutParams).topMargin = 22.dpToPxInt()
            } else {
                if (intimacyLevel.isCurrentStage == 1) {
                    itemView.findViewById<TextView>(R.id.tvIntimacyProgressFunction).visibility =
                        View.GONE
                    (itemView.findViewById<View>(R.id.icIntimacyProgressStatus)
                        .layoutParams as ConstraintLayout.LayoutParams).topMargin = 22.dpToPxInt()
                } else {
                    itemView.findViewById<LinearLayout>(R.id.intimacyExpandArea).apply {
                        visibility = View.GONE
                        alpha = 0f
                    }
                    (itemView.findViewById<View>(R.id.icIntimacyProgressStatus)
                        .layoutParams as ConstraintLayout.LayoutParams).topMargin = 9.dpToPxInt()
                }
            }
        }
    }
}
