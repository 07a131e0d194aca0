/*
 * LiveData observer that shows or hides a row's same-province badge based on the user's extra-info
 * data.
 */
package com.galleza.soulmatch.message

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.ConversationBean
import com.galleza.soulmatch.repository.user.UserShowExtraWrapper

/**
 * 绑定同省标签。
 */
internal class ConversationSameProvinceBinder(
    private val bean: ConversationBean,
    private val coroutine: ConversationBindCoroutine,
) : Observer<Any?> {
    override fun onChanged(message: Any?) {
        // Casts the untyped value; anything other than a UserShowExtraWrapper or null throws
        // ClassCastException.
        bindSameProvince(message as UserShowExtraWrapper?)
    }

    private fun bindSameProvince(data: UserShowExtraWrapper?) {
        val sameProvince = data?.showExtra?.sameProvince ?: 0
        coroutine.holder.itemView.findViewById<ImageView>(R.id.charListSameProvinceView).visibility =
            if (sameProvince == 1 && !bean.contactUser.isOfficial) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }
}
