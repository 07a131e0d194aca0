/*
 * Wraps the user data repository for one uid, which is created lazily on first use. observe
 * forwards to RepositoryObservers with the stored owner, and load requests friends, optionally
 * forced.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.user.UserFriendWrapper

class FriendLoader(uid: Int, private val owner: ScopedLifecycleOwner) {
    private val loader by lazy { UserDataRepository.forUser(uid) }

    fun observe(uid: Int, observer: Observer<UserFriendWrapper>) {
         RepositoryObservers.observeFriends(loader, uid, owner, observer)
    }

    fun load(uid: Int, force: Boolean = false) {
        loader.loadFriends(uid, force)
    }
}
