/*
 * Fills one contact row from a UserContactIntimacyBean: avatar and frame, nick, an age and gender
 * badge, an optional medal image, verification and VIP markers, intimacy, last message time and an
 * active marker. A long press hands the user's uid and current adapter position to the action
 * callback. A tap opens the chat screen for that uid. Both handlers launch on the main dispatcher
 * in GlobalScope and pass the job to createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.fresco.FramedAvatarViewOpt
import com.galleza.soulmatch.http.ContactUser
import com.galleza.soulmatch.http.UserContactIntimacyBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ContactViewHolder(
        val activity: Activity,
        itemView: View,
        val action: (uid: Int, position: Int) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val resources = itemView.resources
    private val avatarView = itemView.findViewById<FramedAvatarViewOpt>(R.id.contactedAvatar)
    private val nickView = itemView.findViewById<AppCompatTextView>(R.id.contactedNick)
    private val medalView = itemView.findViewById<MedalView>(R.id.contactListMedalView)
    private val genderAgeLayout = itemView.findViewById<LinearLayout>(R.id.contactedGenderAndAge)
    private val ageView = itemView.findViewById<AppCompatTextView>(R.id.contactedAge)
    private val genderView = itemView.findViewById<AppCompatImageView>(R.id.contactedGender)
    private val intimacyView = itemView.findViewById<AppCompatTextView>(R.id.contactedIntimacy)
    private val lastMsgTimeView = itemView.findViewById<AppCompatTextView>(R.id.contactedLastMsgTime)
    private val activeView = itemView.findViewById<AppCompatTextView>(R.id.contactedActive)

    private val userMedalView: SafetySimpleDraweeView = itemView.findViewById(R.id.user_contactlist_medal_iv)

    fun bind(peopleBean: UserContactIntimacyBean, i: Int) {
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click for the same gesture.
        itemView.setOnLongClickListener setOnClickListener@{ v ->
            GlobalScope.launch(Dispatchers.Main) {
                // adapterPosition is read when the coroutine runs, not when bind ran, so it gives
                // the row's position at the moment of the press.
                action(peopleBean.user.uid, adapterPosition)
            }.createOwnerLifecycleJob(v)

            return@setOnClickListener true
        }

        itemView.enableAccessibilityClick()

        // Taps that isDoubleClick() flags are dropped before any chat screen is launched.
        itemView.setOnClickListener setOnClickListener@{ v ->
            if (ImageUtil.isDoubleClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                IMMessageListActivity.ActivityLauncher(activity, peopleBean.user.uid)
                        .start()
            }.createOwnerLifecycleJob(v)
        }

        val user = peopleBean.user

        avatarView.setAvatar(user.portraitUrl, user.gender)
        avatarView.setFrame(user.dyHeadFrameUrl, user.stHeadFrameUrl)
        nickView.text = user.nick

        val age = getAge(user)
        // Ages below 10 show as "18": a computed age of 5 shows "18", and 25 shows "25". A blank
        // birth string already yields 18 through getAge.
        val ageShow = if (age < 10) "18" else age.toString()
        ageView.text = ageShow

        // Only gender 1 gets the male styling, and every other value, including 0, gets the female
        // background and icon.
        if (user.gender != 1) {
            genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_female)
            genderView.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
        } else {
            genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_male)
            genderView.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
        }

        val medalUrl = user.medalUrl
        // A null or empty medalUrl hides the medal view, which also clears an image left by a row
        // this holder showed before.
        if (medalUrl.isNullOrEmpty()) {
            userMedalView.visibility = View.GONE
        } else {
            userMedalView.loadImageFitHeight(user.medalUrl)
            userMedalView.visibility = View.VISIBLE
        }

        // The first flag is always false, and the other two are true only when authentication or
        // isVIP equals exactly 1.
        medalView.setMedal(false, user.authentication == 1, user.isVIP == 1)

        intimacyView.text = "亲密度${peopleBean.intimacy}"

        lastMsgTimeView.text = peopleBean.lastMsgTime

        // The active marker shows only when active equals exactly 1.
        activeView.visibility = if (peopleBean.active == 1) View.VISIBLE else View.GONE
    }

    /**
     * A blank birth string returns 18 without parsing, and any other value goes through
     * parseBirthday and then calculateAge.
     */
    fun getAge(user: ContactUser) = if (user.birth.isBlank()) 18
    else user.birth.parseBirthday().calculateAge()
}
