/*
 * Loads the liked list from UserRepository into a MediatorLiveData and tracks its unread count,
 * and reloads the first page when a push event arrives while the user is logged in. Each load adds
 * the repository LiveData as a one-shot source that removes itself on its first non-null event, so
 * later emissions from that source are ignored. An empty forever-observer keeps the mediator
 * active so its sources are observed, and onCleared resets the state and detaches that observer.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.CardLikeBean
import com.galleza.soulmatch.bean.LikedData
import com.galleza.soulmatch.business.push.passthrough.PushModel
import com.galleza.soulmatch.formatLogMessage

class RelationshipViewModel : BaseViewModel() {

    /**
     * Not registered here; whatever observes push events with it triggers a first-page reload,
     * except for null events or logged-out users.
     */
    val likedListPush = Observer<PushModel> { event ->
        if (event != null && UserManager.getInstance().isLoggedIn) {
            loadFirstLikedList()
        }
    }

    val likedList = MediatorLiveData<LikedData>()
    val  likeUnread = MutableLiveData<Int>()

    fun loadFirstLikedList() {
        val source = UserRepository.Relation.getFirstLikeList()
        likedList.addSource(source) { event ->
            if (event != null) {
                // Removing the source first makes it one-shot, and a failed event is dropped
                // without changing likedList or likeUnread.
                likedList.removeSource(source)
                if (event.isSuccess) {
                    AppLog.debug(formatLogMessage("loadfirstlikelist likeList: ${event.data.likeList} unread: ${event.data.unreadCount}"))
                    likedList.value = event
                    likeUnread.value = event.data.unreadCount
                }
            }

        }
        // A MediatorLiveData subscribes to its sources only while it has an active observer, so
        // without this the callback above would never run.
        likedList.observeForever(likedListObserver)
    }

    /**
     * Returns the repository LiveData so the caller can observe the page directly.
     */
    fun loadMoreLikedList(start: Int): LiveData<LikedData> {
        val source = UserRepository.Relation.getLikeList(start = start)
        likedList.addSource(source) { event ->
            if (event != null) {
                likedList.removeSource(source)
                if (event.isSuccess) {
                    val preLikedList: MutableList<CardLikeBean>? =
                        likedList.value?.data?.likeList?.toMutableList()
                    preLikedList?.addAll(event.data.likeList)
                }
            }
        }
        return source
}
    fun reset() {
        likedList.value = null
        likeUnread.value = 0
    }

    override fun onCleared() {
        reset()
        likedList.removeObserver(likedListObserver)
        super.onCleared()
    }

    // Keeps likedList active without reacting to its values
    private val likedListObserver: Observer<LikedData> = Observer<LikedData> { }


}
