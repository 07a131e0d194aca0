/*
 * Fills one liked-card row of a RecyclerView list with the card's like count, picture and time,
 * and with its owner's medal, avatar and nickname. Tapping the row hands the owner's id to the
 * avatar callback. Tapping the picture hands the logged-in uid and the card id to the contact
 * callback. Both callbacks are optional, skip repeated taps and run in coroutines launched on the
 * main dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.bean.CardLikeBean
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Rebinds every view and replaces both click listeners on each call, so a recycled holder
     * never keeps a previous card's callbacks.
     */
    fun bind(cardBean: CardLikeBean,
             clickAvatar: ((uid: Int) -> Unit)?,
             contactClick: ((uid: Int, cardId: Int) -> Unit)?) {
        itemView.findViewById<TextView>(R.id.likedListLikedNum).text = cardBean.cardLikeNum.toString()
        itemView.findViewById<SafetySimpleDraweeView>(R.id.likedListImg).setImageURI(cardBean.cardPic)
        // The elapsed-time text is computed once at bind time, against the current clock.
        itemView.findViewById<TextView>(R.id.likedListTime).text = DateFormatUtils.formatChatTime(System.currentTimeMillis(), cardBean.timestamp)
        val user = cardBean.user
        itemView.findViewById<MedalView>(R.id.likedListMedalView).setUser(user)
        itemView.findViewById<SafetySimpleDraweeView>(R.id.likedListAvatar).setImageURI(user.portrait)
        itemView.findViewById<TextView>(R.id.likedListName).text = user.nick
        itemView.enableAccessibilityClick()
        itemView.setOnClickListener { view ->
            // ignore repeated taps
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            // The avatar callback runs on the main thread, and its job is handed to createOwnerLifecycleJob
            // together with the tapped view.
            val job = GlobalScope.launch(Dispatchers.Main) {
                clickAvatar?.invoke(user.id)
            }
            createOwnerLifecycleJob(job, view)
        }
        val likedListImg = itemView.findViewById<SafetySimpleDraweeView>(R.id.likedListImg)
        likedListImg.enableAccessibilityClick()
        likedListImg.setOnClickListener { view ->
            if (ImageUtil.isDoubleClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // This uid is the logged-in user's, not the card owner's.
                contactClick?.invoke(UserManager.getInstance().getLoginUid(), cardBean.cardId)
            }
            createOwnerLifecycleJob(job, view)
        }
    }
}
