/*
 * Shows the page user's posts in a RecyclerView fed by the activity-scoped view model's timeline
 * LiveData, which TimelineListObserver receives while the fragment's view exists. TimelineAdapter
 * diffs UserTimelineEntity rows by post id and turns each into a TimelinePostBean when the row is
 * bound. ItemViewHolder fills its views from that bean and hands itself to the click listeners.
 * Like changes kept on the bean are copied back into the list entry, so later binds keep them.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.track.PostBasic
import com.galleza.soulmatch.track.PostPresentTrack
import com.galleza.soulmatch.view.NoScrollGridView
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * The profile page's timeline tab: the posts of the page's user, newest first, as
 * UserInfoViewModel.timeline holds them (TimelineListObserver submits them).
 */
class UserTimelineFragment : BaseFragment() {

    /**
     * Shared with the host activity, so its other fragments see the same timeline and userInfo.
     */
    val viewModel: UserInfoViewModel by activityViewModels()

    /**
     * Created with the fragment rather than its view, so a recreated RecyclerView gets the same
     * adapter and current list.
     */
    val adapter = TimelineAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_timeline, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.userInfoRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified name is required here, because inside apply a bare adapter means the
            // RecyclerView's own property.
            adapter = this@UserTimelineFragment.adapter
        }
        // Tied to the view lifecycle, so the observer is dropped at onDestroyView and a recreated
        // view adds a fresh one without doubling.
        viewModel.timeline.observe(viewLifecycleOwner, TimelineListObserver(this))
    }

    /**
     * viewLifecycleOwner throws when there is no view, so call this only between onCreateView and
     * onDestroyView. Its coroutines are cancelled when the view is destroyed.
     */
    fun fragmentScope() = viewLifecycleOwner.lifecycleScope

    /**
     * Reports the posts on screen as presented on the user page.
     */
    fun presentTrack() {
        val manager = view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView)?.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        if (first < 0) return
        PostPresentTrack("dynaUser").apply {
            // A first position of -1 means no row is visible, and the code above returns before
            // this point. last is clamped to the list end: a visible range of 2..5 with 4 items
            // reports rows 2 and 3.
            for (i in first..minOf(last, adapter.itemCount - 1)) {
                val post = adapter.currentList[i]
                list.add(PostBasic(post.postId, post.uid.toString()))
            }
        }.send()
    }

    inner class TimelineAdapter : ListAdapter<UserTimelineEntity, TimelineAdapter.ItemViewHolder>(
        object : DiffUtil.ItemCallback<UserTimelineEntity>() {
            override fun areItemsTheSame(oldItem: UserTimelineEntity, newItem: UserTimelineEntity) = oldItem.postId == newItem.postId
            /**
             * Rows with the same postId are updated in place, and a row is rebound only when the
             * old and new entities compare unequal.
             */
            override fun areContentsTheSame(oldItem: UserTimelineEntity, newItem: UserTimelineEntity) = oldItem == newItem
        }) {

        val fragment: UserTimelineFragment
            get() = this@UserTimelineFragment

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_timeline, parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(getItem(position).toBean())

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Set by bind, so reading ownerUid before the first bind throws.
            lateinit var bean: TimelinePostBean
            val ownerUid: Int
                get() = bean.uid
            val timelineAdapter: TimelineAdapter
                get() = this@TimelineAdapter
            val lifecycleOwner = LiveDataLifecycleHolder(itemView)
            var relationLiveData: LiveData<UserTimelineEntity>? = null
            private val textView: TextView = itemView.findViewById(R.id.userTimelineText)
            private val imagesView: NoScrollGridView = itemView.findViewById(R.id.userTimelineImages)
            private val infoView: TextView = itemView.findViewById(R.id.userTimelineInfo)
            private val likeView: TextView = itemView.findViewById(R.id.userTimelineLike)
            private val commentView: TextView = itemView.findViewById(R.id.userTimelineComment)

            // Listeners get the holder rather than a post and are set once. bind only changes
            // which bean a recycled holder carries.
            init {
                itemView.findViewById<View>(R.id.userTimelineAvatar).setOnClickListener(AvatarClickListener(this))
                itemView.findViewById<View>(R.id.userTimelineName).setOnClickListener(TimelineProfileClickListener(this))
                itemView.setOnClickListener(PostClickListener(this))
            }

            // Blank text hides the text view, and a post whose image urls are all blank hides the
            // grid.
            fun bind(bean: TimelinePostBean) {
                this.bean = bean
                textView.text = bean.content.text
                textView.visibility = if (bean.content.text.isBlank()) View.GONE else View.VISIBLE
                val images = bean.getImageList().filter { it.isNotBlank() }
                imagesView.adapter = ImageGridAdapter(this, images)
                imagesView.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
                // Blank parts are dropped before joining: "3m" and "" give "3m", while "3m" and
                // "Paris" give "3m · Paris".
                infoView.text = listOf(bean.getTimestamp(), bean.city).filter { it.isNotBlank() }.joinToString(" · ")
                updateLikeView(bean)
                // Made anew on each bind because it holds this bind's bean.
                likeView.setOnClickListener(LikeClickListener(this, bean))
                updateCommentView(bean)
                // Every row shows the page user's nick and portrait. While userInfo is null, these
                // views keep whatever they showed before.
                viewModel.userInfo.value?.let {
                    itemView.findViewById<TextView>(R.id.userTimelineName).text = it.nick
                    itemView.findViewById<SafetySimpleDraweeView>(R.id.userTimelineAvatar).setImageURI(it.portrait)
                }
            }

            // checked forces the selected look: likeStatus 0 with checked true is selected.
            // likeCount 3 shows "Like 3" and 0 shows "Like".
            fun updateLikeView(bean: TimelinePostBean, checked: Boolean = false) {
                likeView.isSelected = checked || bean.likeStatus == 1
                likeView.text = if (bean.likeCount > 0) "Like ${bean.likeCount}" else "Like"
            }

            /** The row's post in the list, where notifyItemChanged writes the bean's like back for later binds. */
            val lazyState
                get() = this

            // Copies the bean's like count and status into the list entity at this row, so the
            // next bind's toBean shows them. getOrNull skips a holder that has no position (-1).
            fun notifyItemChanged() {
                currentList.getOrNull(bindingAdapterPosition)?.apply {
                    likeNum = bean.likeCount
                    likeStatus = bean.likeStatus
                }
            }

            fun updateCommentView(bean: TimelinePostBean) {
                commentView.text = if (bean.commentCount > 0) "Comment ${bean.commentCount}" else "Comment"
            }
        }

        /**
         * The images of one post; a tap on one does what a tap on the post does.
         */
        inner class ImageGridAdapter(private val holder: ItemViewHolder, private val images: List<String>) : BaseAdapter() {
            override fun getCount() = images.size
            override fun getItem(position: Int) = images[position]
            override fun getItemId(position: Int) = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A convertView of any other type is not reused. New cells fill the column width,
                // and their height comes from 100.dpToPxInt().
                val view = convertView as? SafetySimpleDraweeView ?: SafetySimpleDraweeView(parent.context).apply {
                    layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100.dpToPxInt())
                    setBackgroundColor(0xFFE0D8F0.toInt())
                }
                view.setImageURI(getItem(position))
                // Set again on each call because a reused cell may now show another position.
                view.setOnClickListener(ImageGridItemClickListener(this@ImageGridAdapter, position))
                return view
            }

            fun onItemClick(position: Int) {
                // Fires the row's own click listener, the PostClickListener set in the holder's
                // init.
                holder.itemView.performClick()
            }
        }
    }
}
