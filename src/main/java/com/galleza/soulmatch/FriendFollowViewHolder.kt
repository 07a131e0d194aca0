/*
 * Binds a friend-list row and makes its text button a follow or unfollow toggle chosen by the
 * entity's relation string. The parent holder fills the shared row first, then the label, selected
 * state and click listener are set together so they match. A click launches the relation request
 * on the main dispatcher, and only a true result triggers a background refresh of social and
 * friend data.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FriendFollowViewHolder(itemView: View) : FriendViewHolder(itemView) {
    private val followButton: TextView = itemView.findViewById(R.id.friendListFollowBtn)

    /**
     * Rows are recycled, so every bind replaces the listener and an old row never keeps one for a
     * previous entity.
     */
    override fun bind(bean: UserFriendEntity) {
        super.bind(bean)
        followButton.apply {
            // Only the exact value "befollow" offers follow; any other relation value is treated
            // as mutual and offers unfollow.
            val click = when(bean.relation) {
                "befollow" -> {
                    setText(R.string.user_follow)
                    isSelected = false

                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Returns early when ImageUtil.isDoubleClick reports a repeated tap,
                            // so one press sends one request.
                            if (ImageUtil.isDoubleClick(v)) return

                            // GlobalScope is not tied to the row, so the job is passed to
                            // createOwnerLifecycleJob with the clicked view below.
                            val job = GlobalScope.launch(Dispatchers.Main) {
                                UserRepository.Relation.follow(bean.targetId)
                                    .observeOnce { ret ->
                                        // Refresh the social data once the relation change succeeded
                                        if (ret) getLifecycleScope(itemView).launch(Dispatchers.Default) {
                                            // Social data is refreshed before the friend list, in
                                            // sequence on one background coroutine.
                                            val manager = SocialDataManager.instance
                                            manager.refreshSocial()
                                            manager.refreshFriends()
                                        }
                                    }
                            }
                            job.createOwnerLifecycleJob(v)
                        }
                    }
                }
                else -> {
                    setText(R.string.user_mutual)
                    isSelected = true

                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (ImageUtil.isDoubleClick(v)) return

                            val job = GlobalScope.launch(Dispatchers.Main) {
                                // Mirrors the follow branch but calls unfollow, with the same
                                // refresh on success.
                                UserRepository.Relation.unfollow(bean.targetId)
                                    .observeOnce { ret ->
                                        // Refresh the social data once the relation change succeeded
                                        if (ret) getLifecycleScope(itemView).launch(Dispatchers.Default) {
                                            val manager = SocialDataManager.instance
                                            manager.refreshSocial()
                                            manager.refreshFriends()
                                        }
                                    }
                            }
                            job.createOwnerLifecycleJob(v)
                        }
                    }
                }
            }

            enableAccessibilityClick()
            setOnClickListener(click)
        }
    }
}
