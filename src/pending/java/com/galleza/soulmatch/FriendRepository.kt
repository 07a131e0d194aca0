/*
 * Stores friend entities in the ObjectBox store supplied by parent, through a lazily built
 * BoxExecutor that shares this repository's notifier. getPendingFlashes is called with a uid by
 * both saveFriends and reportError. saveFriends merges an incoming batch into those rows, and
 * reportError marks the rows of one type with an error.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserFriendEntity
import io.objectbox.BoxStore
import kotlin.collections.firstOrNull
import kotlin.collections.first

class FriendRepository(
    private val parent: FriendStoreProvider
) : UniqueEntityRepository<UserFriendEntity>(HelperNotifier()) {

    private val friendBox: BoxExecutor<UserFriendEntity> by lazy {
        BoxExecutor(objectbox.boxFor(UserFriendEntity::class.java), UserFriendEntity::class.java,
                notifier())
    }

    fun findFriendByUniqueId(type: Int, uniqueId: String): UserFriendEntity? =
            friendBox.execute(
                    QueryOperation(type, uniqueId)
            ).listBy(uniqueId).let {
                // Null when the query yields no row for uniqueId.
                list -> list.firstOrNull()
            }

    override fun removeFlash(type: Int, uniqueId: String) {
        friendBox.execute(
                RemoveOperation(type, uniqueId)
        )
    }

    override fun findFlash(type: Int, uniqueId: String): UserFriendEntity? =
            findFriendByUniqueId(
                    type, uniqueId)

    override fun getPendingFlashes(type: Int) =
            friendBox.execute(
                    QueryOperation(type)).applyUniqueFilter()

    override fun reportError(type: Int, errCode: Int, error: String) {
        super.reportError(type, errCode, error)
        // Rows are fetched for parent.helperLazyId() and then narrowed to the reported type.
        val list = getPendingFlashes(parent.helperLazyId()).filter { entity -> entity.type == type }
        if (list.isEmpty()) {
            return
        }
        list.forEach {
            it.set_state(errCode)
            it.set_error(error)
        }
        // One notification is sent for the whole batch, carrying the first changed row.
        notifier().notifyChanged(list.first())
    }

    val objectbox: BoxStore
        get() = parent.getStore()

    private fun removeFriendsOfType(uid: Int, type: Int) {
        val results = getPendingFlashes(uid).filter { it.type == type }
        results.forEach {
            friendBox.execute(
                    RemoveOperation(uid, it.unique, false)
            )
        }
    }

    /**
     * Order matters. When deleted is set, stored rows of this type are removed first. Then each
     * incoming friend takes the id of a stored row with the same targetId and type, so the put
     * below overwrites that row. For example, a stored row with id 15 for targetId 7, type 2 gives
     * the matching incoming friend id 15.
     */
    fun saveFriends(uid: Int, friends: FriendListData) {

        if (friends.deleted) {
            removeFriendsOfType(uid, friends.type)
        }
        // reuse the local ids so that friends already stored are updated instead of duplicated
        getPendingFlashes(uid).forEach { pendingFriend ->
            friends.list.firstOrNull { it.targetId== pendingFriend.targetId && it.type == pendingFriend.type}
                    ?.also { it.id = pendingFriend.id }
        }
        friends.list.forEach { friend ->
            friend.set_state(if (friends.deleted) 1 else 0)
            friend.set_error(friends.type.toString())
        }
        friendBox.execute(
                PutAllOperation(friends.list)
        )
    }

    class HelperNotifier : EntityNotifier<UserFriendEntity>()

    companion object {}
}
