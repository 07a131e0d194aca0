/*
 * Tells DiffUtil that two contact rows are the same entry when their user matches, and when a
 * matching row must be rebound.
 */
package com.galleza.soulmatch

import androidx.recyclerview.widget.DiffUtil
import com.galleza.soulmatch.http.UserContactIntimacyBean

class ContactDiffCallback : DiffUtil.ItemCallback<UserContactIntimacyBean>() {
    override fun areItemsTheSame(oldItem: UserContactIntimacyBean, newItem: UserContactIntimacyBean): Boolean {
        return oldItem.user == newItem.user
    }

    override fun areContentsTheSame(oldItem: UserContactIntimacyBean, newItem: UserContactIntimacyBean): Boolean {
        // Contents match only if user, intimacy, last message time and the whole item all compare
        // equal, so any mismatch makes the row rebind.
        return oldItem.user == newItem.user && oldItem.intimacy == newItem.intimacy && oldItem.lastMsgTime == newItem.lastMsgTime &&
            oldItem == newItem
    }
}
