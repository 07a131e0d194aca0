/*
 * Keeps intimacy entities per uid as pending flashes, which can be found by unique id, saved or
 * removed. Each call is passed to the box as a query, save or remove action.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserIntimacyEntity

class UserIntimacyRepository(val parent: GuestBookManagerImpl) :
    FlashRepositoryImpl<UserIntimacyEntity>(object :
        EntityType<UserIntimacyEntity>() {}) {

    // Built lazily, so parent.objectbox is first read when a repository method runs.
    private val box: EntityBox<UserIntimacyEntity> by lazy {
        EntityBox(parent.objectbox.boxFor(UserIntimacyEntity::class.java), UserIntimacyEntity::class.java, entityType())
    }

    override fun findFlash(from: Int, uniqueId: String): StoredEntity? = findFirstByUniqueId(from, uniqueId)

    override fun findFirstByUniqueId(from: Int, uniqueId: String): UserIntimacyEntity? {
        return box.performAction(QueryAction(from, uniqueId)).listByUnique(uniqueId)
            .firstOrNull()
    }

    override fun save(value: UserIntimacyEntity) {
        // An id of zero or less marks an unsaved value. A pending entity with the same uid and
        // targetId takes the new values, so that existing entity is saved instead of a new one.
        val entity = if (value.id <= 0) {
            // 先找出之前对应的对象，再用新值更新它
            getPendingFlashes(value.uid).firstOrNull { item -> item.targetId == value.targetId }
                ?.apply {
                    targetId = value.targetId
                    intimacy = value.intimacy
                    this.value = value.value
                    intimacyIncrease = value.intimacyIncrease
                } ?: value
        } else {
            value
        }
        box.performAction(SaveAction(entity.apply { unique = providerUnique() }))
    }

    override fun removeFlash(uid: Int, uniqueId: String) {
        box.performAction(RemoveAction(uid, uniqueId))
    }

    override fun getPendingFlashes(uid: Int): List<UserIntimacyEntity> {
        return box.performAction(QueryAction(uid))
            .applyUniqueFilter()
    }
}
