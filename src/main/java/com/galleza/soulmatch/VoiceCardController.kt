/*
 * Loads one voice card's relation list for a user and fills a LikeScrollView with it. The
 * constructor observes the LiveData forever and removes the observer after the first non-null
 * value. flushPending shows the cards if they are loaded. Otherwise it sets pending, so a later
 * successful load shows them when it arrives.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.bean.VoiceCardRelationBean
import com.galleza.soulmatch.bean.VoiceCardRelationWapper
import com.galleza.soulmatch.view.like_scroll.LikeScrollView

class VoiceCardController(mView: LikeScrollView, mUserId: Int, mCardId: Int) {

    private var pending = false
    private val view: LikeScrollView = mView
    private val cards: MutableList<VoiceCardRelationBean> = mutableListOf()

    init {
        val holder: LiveData<VoiceCardRelationWapper> = getVoiceCardRelationList(mCardId, mUserId)
        holder.observeForever(object : Observer<VoiceCardRelationWapper> {
            override fun onChanged(t: VoiceCardRelationWapper?) {
                t?.let { nonNull ->
                    if (nonNull.isSuccess()) {
                        cards.clear()
                        cards.addAll(nonNull.data.list)
                        if (pending) {
                            flushPending()
                        }
                    }
                    // The observer is removed after a failed response too, and cards then stay
                    // empty.
                    holder.removeObserver(this)
                }
            }
        })
    }

    fun flushPending() {
        // An empty list means either the cards have not arrived yet or they loaded empty, and both
        // cases defer.
        if (cards.isEmpty()) {
            pending = true
            return
        }

        view.setItems(cards)
        pending = false
    }
    
    fun resetView() = view.resetViews()
}
