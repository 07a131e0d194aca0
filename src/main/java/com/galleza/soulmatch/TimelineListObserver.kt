/*
 * Applies each emitted timeline list to UserTimelineFragment. It updates the empty-state view,
 * passes changed lists to the adapter, scrolls to the top when the head post changes, and
 * schedules presentTrack when the adapter was empty. A null emission is ignored. requireView
 * throws without a view, so values must arrive only while the fragment's view exists.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

    class TimelineListObserver(private val fragment: UserTimelineFragment) :
        NullableObserver<List<UserTimelineEntity>> {
        override fun onValue(dataSource: List<UserTimelineEntity>?) {
            dataSource?.also {
                val view =
                    fragment.requireView().findViewById<SoulMatchListEmptyView>(R.id.userInfoEmptyView)
                // The subtitle depends on whether another user's page or the user's own page is
                // shown.
                view.setSubTitle(
                    fragment.getString(
                        if (fragment.viewModel.isWatchOther) R.string.user_page_no_timeline_other_text
                        else R.string.user_page_no_timeline_self_sub_text
                    )
                )
                // INVISIBLE keeps the view's layout space, unlike GONE.
                view.visibility = if (it.isEmpty()) View.VISIBLE else View.INVISIBLE

                // This count is read before submitList, so the presentTrack check below sees the
                // old size; for example, 0 items followed by 5 arriving schedules presentTrack.
                val beforeSize = fragment.adapter.itemCount
                // A size change or different items resubmit the list.
                if (beforeSize != it.size || it != fragment.adapter.currentList) {
                    // When both lists are empty, null equals null, so no scroll is queued.
                    val first = it.firstOrNull()?.postId
                    val currentFirst =
                        fragment.adapter.currentList.firstOrNull()?.postId
                    // A new head item means new content: scroll back to the top once it is laid out
                    if (first != currentFirst) {
                        fragment.fragmentScope().launch(Dispatchers.Main) {
                            // The delay gives the new list time to be laid out; the null-view
                            // check keeps requireView from throwing if the view was destroyed
                            // meanwhile.
                            delay(500)
                            if (fragment.view == null) return@launch
                            fragment.requireView()
                                .findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                                ?.scrollToPosition(0)
                        }
                    }
                    fragment.adapter.submitList(it)
                }

                // This also runs when the list is unchanged: an empty list emitted twice schedules
                // presentTrack each time.
                if (beforeSize <= 0) fragment.requireView()
                    .findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                    .postDelayed(fragment::presentTrack, 300)
            }
        }
    }
