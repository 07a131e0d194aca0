/*
 * Stores UserListShowExtraEntity records using the same lazily created EntityBox pattern and the
 * same Query, Remove and Save actions. Unlike the level store, findByUid filters its result by
 * uniqueId. save merges into an existing record that has the same uid and targetId, and it sets
 * the entity's unique key from providerUnique() on every save.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserListShowExtraEntity

class UserListShowExtraStore (val parent: BoxDatabase) : EntityRepository<UserListShowExtraEntity>(UserListShowExtraListener()) {

    override fun findFlash(uid: Int, uniqueId: String) = findByUid(uid, uniqueId)

    /**
     * 查询用户信息
     * @param uid 唯一标识uid
     * @param uniqueId 自定义标识
     */
    fun findByUid(uid: Int, uniqueId: String): UserListShowExtraEntity? {
        // The result is filtered by uniqueId, not by uid.
        return box.performAction(QueryAction(uid, uniqueId)).findByUnique(uniqueId).firstOrNull()
    }

    /**
     * 存储用户信息
     * @param userInfo
     */
    fun save(userInfo: UserListShowExtraEntity) {
        val oldUser = if (userInfo.id <= 0) {
            // A stored record matches only if it has the same uid and targetId. Since targetId is
            // already equal, sameProvince is the only value that really changes.
            var info = observeAll(userInfo.uid).firstOrNull { it.targetId == userInfo.targetId }
            if (info != null) {
                info.targetId = userInfo.targetId
                info.sameProvince = userInfo.sameProvince
                info
            } else {
                userInfo
            }
        } else {
            userInfo
        }
        // The unique key is reset right before saving, for merged entities and new ones alike.
        oldUser.setUnique(oldUser.providerUnique())
        box.performAction(SaveAction(oldUser))
    }

    override fun removeFlash(uid: Int, uniqueId: String) {
        box.performAction(RemoveAction(uid, uniqueId, false))
    }

    override fun observeAll(uid: Int): List<UserListShowExtraEntity> {
        return EntityState.applyUniqueFilter(
            box.performAction(
                QueryAction(uid)))
    }

    class UserListShowExtraListener : EntityNotifier<UserListShowExtraEntity>()

    private val boxLazy: Lazy<EntityBox<UserListShowExtraEntity>> = lazy {
        EntityBox(
            parent.objectbox.boxFor(UserListShowExtraEntity::class.java),
            UserListShowExtraEntity::class.java,
            getNotifier()
        )
    }

    /**
     * The box is built on first access from the parent's objectbox and the repository's notifier,
     * then reused.
     */
    private val box: EntityBox<UserListShowExtraEntity>
        get() = boxLazy.value
}
