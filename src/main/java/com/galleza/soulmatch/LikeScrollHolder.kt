package com.galleza.soulmatch

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.bean.VoiceCardRelationBean

/**
 * One rising item of LikeScrollView: the avatar of a user who liked the card.
 */
class LikeScrollHolder(val view: View) {
    private val avatar: SimpleDraweeView = view.findViewById(R.id.like_scroll_avatar)

    fun bind(model: VoiceCardRelationBean) {
        avatar.setImageURI(model.user.portrait)
    }

    fun recycle() {
        view.alpha = 0f
        view.translationX = 0f
        view.translationY = 0f
        avatar.setImageURI(null as String?)
    }
}
