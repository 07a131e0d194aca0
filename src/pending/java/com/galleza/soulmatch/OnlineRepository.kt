/*
 * Keeps online-state rows per user in the parent's ObjectBox store, through a lazily built
 * BoxExecutor that uses this repository's notifier, and maps card models to storable entities.
 * save merges incoming state into a stored row and refreshes its unique key before writing.
 * reportError stamps an error on the stored row and notifies.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserCardEntity
import com.galleza.soulmatch.repository.entity.UserOnlineEntity
import com.galleza.soulmatch.repository.user.strategy.UserCard
import kotlin.collections.firstOrNull

class OnlineRepository(val parent: OnlineStoreProvider) : UniqueEntityRepository<UserOnlineEntity> (OnlineUserNotifier()){
    private val onlineBox : BoxExecutor<UserOnlineEntity> by lazy {
        BoxExecutor(parent.objectbox.boxFor(UserOnlineEntity::class.java), UserOnlineEntity::class.java, notifier())
    }

    // the query result is keyed by the uid, not by the unique id
    fun findOnlineByUid(uid: Int, unique: String): UserOnlineEntity? =
            onlineBox.execute(
                    QueryOperation(uid, unique)).listBy(uid.toString())
                    .let {
                        list ->
                        list.firstOrNull()
                    }

    fun save(value: UserOnlineEntity) {
        // There are three cases. An entity with id above 0 is written as is. Otherwise, a stored
        // row for the same uid takes only online and message from value and is written instead;
        // for example, value with id 0 and uid 42 updates stored row id 9. With no stored row,
        // value itself is inserted.
        val exist = if (value.id > 0L) value else findFlash(value.uid) ?.also {
            it.online = value.online
            it.message = value.message
        } ?: value
        val box = onlineBox
        // The unique key is set from providerUnique before every put.
        exist.unique = exist.providerUnique()
        box.execute(
                PutOperation(exist))
    }
    override fun removeFlash(type: Int, uniqueId: String) {
        onlineBox.execute(
                RemoveOperation(type, uniqueId))
    }

    override fun findFlash(type: Int, uniqueId: String): UserOnlineEntity? =
            findOnlineByUid(type, uniqueId)

    override fun reportError(uid: Int, errCode: Int, error: String) {
        super.reportError(uid, errCode, error)
        // With no stored row, only the base handling runs and nothing is notified.
        val exist = findFlash(uid) ?: return
        exist.set_state(errCode)
        exist.set_error(error)
        notifier().notifyChanged(exist)
    }

    class OnlineUserNotifier : EntityNotifier<UserOnlineEntity>()
}

fun UserCard.toEntity() : UserCardEntity {
    return UserCardEntity().also { entity ->
        entity.cardId = cardId
        entity.tabId = tabId
        entity.uid = uid
        entity.position = position
        entity.status = status
        entity.like = isLike
        entity.voiceUrl = voiceUrl
        entity.duration = duration
        entity.dramaId = dramaId
        entity.coverUrl = coverUrl
        entity.captionText = captionText
        entity.backgroundId = backgroundId
        entity.backgroundType = backgroundType
        entity.backgroundUrl = backgroundUrl
        // Missing tag fields become empty strings, so the entity never holds null for them.
        entity.tagTitle = tagTitle ?: ""
        entity.tagStartColor = tagStartColor ?: ""
        entity.tagEndColor = tagEndColor ?: ""
        entity.recommend = isRecommend
        entity.cv = cv
    }
}
