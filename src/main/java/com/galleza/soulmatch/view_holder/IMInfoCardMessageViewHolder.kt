/*
 * Shows the info card of a message's sender inside a chat list item. buildContent strips the
 * padding and margins from the content frame and inflates the card layout. bindMessage runs the
 * parent binding, hides the whole item, zeroes its margins, and then asks UserApi for the sender's
 * card. Everything visible is filled in the result callback, and the item stays GONE unless that
 * callback gets non-null data for a non-official user. Each attribute row, the group that holds
 * the rows, and the vehicle cover are reset before they are shown, so a reused holder does not
 * keep a previous sender's rows.
 */
package com.galleza.soulmatch.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.galleza.soulmatch.R
import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.LevelFrameHelper
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.calculateAge
import com.galleza.soulmatch.parseBirthday
import com.galleza.soulmatch.dpToPxInt

import kotlinx.android.synthetic.main.item_user_info_card.view.*

class IMInfoCardMessageViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {
    // With padding and margins at zero, the inflated card fills the content frame edge to edge.
    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        content.layoutParams = content.layoutParams.apply {
            // This cast needs the frame's layout params to be MarginLayoutParams, or it throws
            // ClassCastException.
            this as ViewGroup.MarginLayoutParams
            leftMargin = 0
            rightMargin = 0
            topMargin = 0
            bottomMargin = 0
        }
        View.inflate(itemView.context, R.layout.item_user_info_card, content)
    }

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<Function1<@ParameterName("data") MessageBean, Unit>>
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // The item stays hidden until the callback fills it, so an unfilled or reused item never
        // shows stale or empty card content.
        itemView.visibility = View.GONE
        itemView.layoutParams = itemView.layoutParams.apply {
            this as ViewGroup.MarginLayoutParams
            leftMargin = 0
            rightMargin = 0
            topMargin = 0
            bottomMargin = 0
        }
        // Loads the sender's info card; the item only becomes visible for a non-official user.
        ApiRequester.request(UserApi::class.java, {
            val senderUserId = message.senderUserId
            getInfoCard(senderUserId)
        }, {
            it.data?.takeIf { !it.isOfficial() }?.let {
                with(itemView) {
                    userAvatar.setAvatar(it.portrait, it.gender)
                    LevelFrameHelper.showFrame(it.headFrameLevel, 2, userAvatar, it.stFrameUrl.orEmpty(), it.dyFrameUrl.orEmpty())
                    userName.text = it.nick
                    // The age comes from parseBirthday then calculateAge only when birth is at
                    // least 10 characters long. A null, blank or 9-character birth shows the fixed
                    // "18".
                    userAge.text = if (!it.birth.isNullOrBlank() && it.birth.length >= 10) {
                        it.birth.parseBirthday().calculateAge().toString()
                    } else {
                        "18"
                    }
                    // Only gender 1 gets the male styling, and any other value, such as 0 or 2,
                    // gets the female background and icon.
                    if (it.gender != 1) {
                        userGenderAndAge.setBackgroundResource(R.drawable.shape_timeline_item_female)
                        userGender.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
                    } else {
                        userGenderAndAge.setBackgroundResource(R.drawable.shape_timeline_item_male)
                        userGender.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
                    }
                    userMedal.setMedal(it.isOfficial(), it.isAuthentication(), it.isVip(), LevelFrameHelper.canShowMedal(it.medalLevel, 2), it.medalUrl.orEmpty())
                    // This is set when any of the three rows becomes visible, and it decides
                    // whether infoGroup shows at all.
                    var hasAttribute = false
                    // One drawable, bounded to 6.dpToPxInt() square, is shared as the leading dot of each
                    // row. setCompoundDrawables draws nothing without bounds.
                    val point = resources.getDrawable(R.drawable.user_info_card_item_point).apply {
                        setBounds(0, 0, 6.dpToPxInt(), 6.dpToPxInt())
                    }
                    // All three rows are hidden first, so a field that is blank for this sender
                    // leaves no text from an earlier bind.
                    userJob.visibility = View.GONE
                    userHeightAndWeight.visibility = View.GONE
                    userLocation.visibility = View.GONE
                    if (!it.job.isNullOrBlank()) {
                        userJob.text = "我的职业是${it.job}"
                        userJob.setCompoundDrawables(point, null, null, null)
                        userJob.visibility = View.VISIBLE
                        hasAttribute = true
                    }
                    // The outer check makes sure at least one of height and weight is present. For
                    // example, height "170" with a blank weight takes the height-only branch.
                    if (!it.height.isNullOrBlank() || !it.weight.isNullOrBlank()) {
                        if (!it.height.isNullOrBlank() && !it.weight.isNullOrBlank()) {
                            userHeightAndWeight.text = "我的身高是${it.height} 体重是${it.weight}"
                        } else if (!it.height.isNullOrBlank()) {
                            userHeightAndWeight.text = "我的身高是${it.height}"
                        } else if (!it.weight.isNullOrBlank()) {
                            userHeightAndWeight.text = "我的体重是${it.weight}"
                        }
                        userHeightAndWeight.setCompoundDrawables(point, null, null, null)
                        userHeightAndWeight.visibility = View.VISIBLE
                        hasAttribute = true
                    }
                    if (!it.location.isNullOrBlank()) {
                        userLocation.text = "我们都在${it.location}"
                        userLocation.setCompoundDrawables(point, null, null, null)
                        userLocation.visibility = View.VISIBLE
                        hasAttribute = true
                    }
                    // If job, height, weight and location are all blank, the whole group is hidden
                    // and no empty container is left.
                    infoGroup.visibility = if (hasAttribute) View.VISIBLE else View.GONE
                    // With a vehicle cover, 35.dpToPxInt() of bottom margin leaves room for the cover
                    // image. In every other case the margin is 15.dpToPxInt().
                    userInfoCardVehicleCover.visibility = View.GONE
                    val vehicle = it.vehicle
                    if (vehicle != null) {
                        if (!vehicle.cover.isNullOrBlank()) {
                            (userInfoCard.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 35.dpToPxInt()
                            userInfoCardVehicleCover.visibility = View.VISIBLE
                            // The cover is loaded only when its URL is not blank, and otherwise
                            // the view stays GONE from the reset above.
                            userInfoCardVehicleCover.setImageURI(vehicle.cover)
                        } else {
                            (userInfoCard.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 15.dpToPxInt()
                        }
                    } else {
                        (userInfoCard.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 15.dpToPxInt()
                    }
                    // This is the only place that shows the item, and it runs at the end of the
                    // non-official branch.
                    itemView.visibility = View.VISIBLE
                }
            }
        })
        // The holder is returned straight away, while its contents come later from the request
        // callback.
        return this
    }
}
