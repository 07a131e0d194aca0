/*
 * Shows a user's voice cards in a three-column grid on a profile page, fed by the card LiveData of
 * the UserInfoViewModel that the hosting Context must supply. The view is its own lifecycle owner:
 * attaching to the window sets it to RESUMED and detaching sets it to STARTED. Each list the
 * observer gets either triggers the empty state or is mapped to VoiceCardBean items for the inner
 * adapter. For the profile owner, the adapter appends an add-card placeholder while there are
 * fewer than nine items. Tapping a card opens CardActivity with all real cards, and tapping the
 * placeholder opens VoiceCardCreateActivity once the link checks pass.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.CardActivity
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.LifecycleHost
import com.galleza.soulmatch.LinkManager
import com.galleza.soulmatch.R
import com.galleza.soulmatch.UserInfoViewModelProvider
import com.galleza.soulmatch.ViewLifecycle
import com.galleza.soulmatch.bean.BackgroundType
import com.galleza.soulmatch.bean.CardBean
import com.galleza.soulmatch.bean.CardStatus
import com.galleza.soulmatch.bean.VoiceCardBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.dpToPxInt
import com.galleza.soulmatch.enableAccessibilityClick
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.toUserModel
import com.galleza.soulmatch.toVoiceCardBean
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoVoiceCardView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attr, defStyleAttr), LifecycleHost {
    /**
     * Returned by getLifecycle and passed to observe in init, so this view's attach and detach
     * callbacks drive the observer's lifecycle.
     */
    private val lifecycleRegistry = ViewLifecycle(this)

    private val recyclerView: RecyclerView
    private val voiceCardAdapter: VoiceCardAdapter

    init {
        View.inflate(context, R.layout.view_user_page_voice_card, this)
        recyclerView = findViewById(R.id.voiceCardRecyclerView)
        // The span count of 3 must match the modulo 3 in SpacingItemDecoration, or the per-column
        // insets will land on the wrong cells.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.addItemDecoration(SpacingItemDecoration())
        voiceCardAdapter = VoiceCardAdapter()
        recyclerView.adapter = voiceCardAdapter

        // getViewModel throws unless the Context implements UserInfoViewModelProvider, so
        // inflating this view in any other Context fails right here in the constructor.
        getViewModel().card.observe(this, Observer { it ->
            if (it.isEmpty()) {
                showEmptyState()
            } else {
                showRecyclerView()

                // The inner it shadows the outer list and refers to each card being converted.
                voiceCardAdapter.setItems(it.map { it.toVoiceCardBean() })
            }
        })
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        // The state is lowered before super runs, so the lifecycle change happens while the view
        // is still attached.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        super.onDetachedFromWindow()
    }

    private fun showEmptyState() {
        // Only someone viewing another user gets the empty view and its texts. The owner gets an
        // empty list instead, which setItems turns into a single add placeholder.
        if (getViewModel().isWatchOther) {
            findViewById<SoulMatchListEmptyView>(R.id.voiceCardEmptyView).visibility = View.VISIBLE
            voiceCardAdapter.clearItems()
            findViewById<SoulMatchListEmptyView>(R.id.voiceCardEmptyView).setTitle(resources.getString(R.string.user_page_no_voice_card_other_text))
            findViewById<SoulMatchListEmptyView>(R.id.voiceCardEmptyView).setSubTitle(resources.getString(R.string.user_page_no_voice_card_other_sub_text))
        } else {
            voiceCardAdapter.setItems(emptyList())
        }
    }

    private fun showRecyclerView() {
        recyclerView.visibility = View.VISIBLE
        findViewById<SoulMatchListEmptyView>(R.id.voiceCardEmptyView).visibility = View.INVISIBLE
    }

    /**
     * Looked up from the Context on every call rather than cached. The error call throws
     * IllegalStateException when the Context is not a provider.
     */
    private fun getViewModel(): UserInfoViewModel {
        if (context is UserInfoViewModelProvider) {
            return (context as UserInfoViewModelProvider).userInfoViewModel
        } else {
            error("UserInfoVoiceCardView: context use this view need implement UserInfoViewModelProvider")
        }
    }

    companion object

    // Spacing between the cells of the three-column grid
    private class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Example: position 4 gives column 1, which gets 4dp on each side. Column 0 gets 8dp
            // on the right, because shl 1 doubles it, and column 2 gets 8dp on the left. That
            // gives every cell 8dp of horizontal inset. A NO_POSITION of -1 gives column -1, which
            // matches no branch, so only the bottom offset is set.
            val column = parent.getChildAdapterPosition(view) % 3
            outRect.bottom = dpToPxInt(15)
            when (column) {
                0 -> {
                    outRect.right = dpToPxInt(4) shl 1
                }
                2 -> {
                    outRect.left = dpToPxInt(4) shl 1
                }
                1 -> {
                    outRect.right = dpToPxInt(4)
                    outRect.left = dpToPxInt(4)
                }
            }
        }
    }

    private inner class VoiceCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val mData = mutableListOf<VoiceCardBean>()

        override fun getItemCount() = mData.size

        // View type 1 is the trailing "add card" placeholder, 0 a real voice card
        override fun getItemViewType(position: Int): Int {
            // The placeholder is found by == against a newly built createAddCard() value, so this
            // relies on VoiceCardBean's equals.
            val isAddButton = mData[position] == VoiceCardBean.createAddCard()
            return if (!isAddButton) {
                0
            } else {
                1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder

            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_page_voice, parent, false)
                viewHolder = VoiceCardViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_page_add, parent, false)
                viewHolder = AddCardViewHolder(view)
            }

            return viewHolder
        }

        fun setItems(list: List<VoiceCardBean>) {
            this.mData.clear()
            this.mData.addAll(list)
            // Example: an owner with 5 cards gets 6 items, the last one the placeholder. With 9
            // cards no placeholder is added. Someone viewing another user never gets one.
            if (mData.size < 9 && !getViewModel().isWatchOther) {
                this.mData.add(VoiceCardBean.createAddCard())
            }
            notifyDataSetChanged()
        }

        fun clearItems() {
            mData.clear()
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Add-card holders need no per-position data, so only real cards are bound.
            when (holder) {
                is VoiceCardViewHolder -> holder.bindCard(mData[position])
            }
        }

        private inner class VoiceCardViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val coverImage: SimpleDraweeView = itemView.findViewById(R.id.voice_card_background)
            private val checking: View = itemView.findViewById(R.id.voice_card_checking)
            private val tag: TextView = itemView.findViewById(R.id.voice_card_tag)
            /**
             * Captured from the inflated layout so bindCard can restore it when a recycled
             * holder's card has no gradient colors.
             */
            private val defaultTagBackground = tag.background
            private val recommend: TextView = itemView.findViewById(R.id.voice_card_recommend)
            private val play: View = itemView.findViewById(R.id.voice_card_play_icon)

            private inner class VoiceCardClickListener(private val holder: VoiceCardViewHolder) : View.OnClickListener {
                override fun onClick(v: View) {
                    // Taps that isDoubleClick rejects open nothing.
                    if (!ImageUtil.isDoubleClick(v)) {
                        // The placeholder is only ever appended at the end, so after it is
                        // filtered out, the adapterPosition of a real card is still that card's
                        // index in cardBeans.
                        GlobalScope.launch(Dispatchers.Main) {
                            val voiceCards = mData
                                    .filter {
                                        val isAddCard = it == VoiceCardBean.createAddCard()
                                        !isAddCard
                                    }

                            val cardBeans = voiceCards.map { it -> CardBean(it) }
                            // Despite its label, this logs the number of real cards.
                            AppLog.debug("isEmpty=${cardBeans.size}".formatLogMessage())
                            if (cardBeans.isNotEmpty()) {
                                // user is null when onChange() returns null.
                                val user = this@UserInfoVoiceCardView.getViewModel().glue.onChange()?.toUserModel()
                                val userId = this@UserInfoVoiceCardView.getViewModel().userId
                                CardActivity.Starter(v.context, userId, cardBeans.toTypedArray(), user, holder.adapterPosition)
                                        .start()
                            }
                        }.createOwnerLifecycleJob(v)
                    }
                }
            }

            fun bindCard(bean: VoiceCardBean) {
                // Holders are recycled, so the visibility of every child is set again on each bind
                // rather than assumed.
                play.visibility = View.VISIBLE
                tag.visibility = View.VISIBLE

                // The recommend badge shows only when isRecommend is 1, the viewer is the owner,
                // and the card is not in the CHECKING status.
                recommend.visibility = if (bean.isRecommend == 1 && !getViewModel().isWatchOther && bean.status != CardStatus.CHECKING.type) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Cards with a video background show coverUrl, and all other cards show
                // backgroundUrl.
                if (bean.backgroundType == BackgroundType.VIDEO.type) {
                    coverImage.setImageURI(bean.coverUrl)
                } else {
                    coverImage.setImageURI(bean.backgroundUrl)
                }

                checking.visibility = if (bean.status == CardStatus.CHECKING.type) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                checking.requestLayout()

                tag.text = bean.tagTitle

                // A gradient is built only when both colors are present. If either value fails to
                // parse, both colors fall back to 0, which is a fully transparent color int.
                if (bean.tagStartColor != null && bean.tagEndColor != null) {
                    val colors = try {
                        IntArray(2) {
                            if (it == 0) {
                                Color.parseColor(bean.tagStartColor)
                            } else {
                                Color.parseColor(bean.tagEndColor)
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.error(e = e, message = "color parse fail")
                        IntArray(2) { 0 }
                    }

                    val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                    // cornerRadii holds x and y pairs for the top-left, top-right, bottom-right
                    // and bottom-left corners. Indices 2 and 3 round the top-right corner and 6
                    // and 7 the bottom-left corner, each by 5dp.
                    val radii = FloatArray(8) {
                        when (it) {
                            2, 3, 6, 7 -> dpToPxInt(5).toFloat()
                            else -> 0f
                        }
                    }
                    drawable.cornerRadii = radii
                    tag.background = drawable
                } else {
                    AppLog.error("c: ${bean.tagStartColor} tagEndColor: ${bean.tagEndColor}".formatLogMessage())
                    // Without this, a recycled holder would keep the previous card's gradient.
                    tag.background = defaultTagBackground
                }
            }

            init {
                itemView.enableAccessibilityClick()
                // The holder is passed in so the click reads adapterPosition at tap time, not at
                // creation time.
                itemView.setOnClickListener(VoiceCardClickListener(this@VoiceCardViewHolder))
            }
        }

        private inner class AddCardViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

            init {
                itemView.enableAccessibilityClick()
                itemView.setOnClickListener(AddCardClickListener())
            }

            private inner class AddCardClickListener : View.OnClickListener {

                override fun onClick(v: View) {
                    if (!ImageUtil.isDoubleClick(v)) {
                        GlobalScope.launch(Dispatchers.Main) {
                            // Nothing opens if linkCheck fails or a one-to-one video link is
                            // active.
                            if (!LinkManager.instance.linkCheck()) return@launch
                            if (!VideoLinkOne2OneActivity.isLinking()) {
                                VoiceCardCreateActivity.Builder(v.context, true).start()
                            }
                        }.createOwnerLifecycleJob(v)
                    }
                }
            }
        }
    }
}
