/*
 * Stores UserLevelEntity records through an EntityBox that is created lazily over the parent's
 * objectbox. Every read and write goes through box.performAction with QueryAction, RemoveAction or
 * SaveAction. The notifier from getNotifier() is given to the box, and reportError publishes
 * through it. save merges incoming level data into an existing record for the same uid whenever
 * the incoming entity has no id.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserLevelEntity

class UserLevelStore(val parent: BoxDatabase) : EntityRepository<UserLevelEntity>(UserLevelListener()) {

    override fun findFlash(uid: Int, uniqueId: String) = findByUid(uid, uniqueId)

    /**
     * 查询用户信息
     * @param uid 唯一标识uid
     * @param uniqueId 自定义标识
     */
    fun findByUid(uid: Int, uniqueId: String): UserLevelEntity? {
        // The query is narrowed by uid and uniqueId, but the result is then filtered by the uid as
        // a string, not by uniqueId. For example, uid 42 filters on "42". The method returns null
        // when nothing matches.
        return box.performAction(
            QueryAction(
                uid,
                uniqueId
            )
        ).findByUnique(uid.toString()).firstOrNull()
    }

    override fun removeFlash(uid: Int, uniqueId: String) {
        box.performAction(
            RemoveAction(
                uid,
                uniqueId,
                false
            )
        )
    }

    override fun observeAll(uid: Int): List<UserLevelEntity> {
        // Returns every entity queried for the uid after applyUniqueFilter is applied.
        return EntityState.applyUniqueFilter(
            box.performAction(
                QueryAction(
                    uid
                )
            )
        )
    }

    override fun reportError(uid: Int, state: Int, error: String) {
        super.reportError(uid, state, error)
        // An empty result publishes nothing. Otherwise every entity receives the new state and
        // error, but only the first one is published.
        observeAll(uid).takeIf { it.isNotEmpty() }?.apply {
            forEach {
                it._state = state
                it._error = error
            }
            getNotifier()
                .publish(first())
        }
    }

    /**
     * 存储用户信息
     * @param userInfo
     */
    fun save(userInfo: UserLevelEntity) {
        // An id of 0 or below counts as unsaved. If a record for the uid already exists, the rich*
        // and charm* fields are copied onto it, so the saved entity keeps the stored id and all
        // other stored fields. Without a stored record, the incoming entity is saved as it is.
        val oldUser = if (userInfo.id <= 0) {
            var info = findFirstByUid(
                userInfo.uid
            )
            if (info != null) {
                info.richCurrentValue = userInfo.richCurrentValue
                info.richLevel = userInfo.richLevel
                info.richNextDiff = userInfo.richNextDiff
                info.richCurrentLevelMax = userInfo.richCurrentLevelMax
                info.richTotal = userInfo.richTotal
                info.richLevelTitle = userInfo.richLevelTitle
                info.richImage = userInfo.richImage
                info.charmCurrentValue = userInfo.charmCurrentValue
                info.charmLevel = userInfo.charmLevel
                info.charmNextDiff = userInfo.charmNextDiff
                info.charmCurrentLevelMax = userInfo.charmCurrentLevelMax
                info.charmTotal = userInfo.charmTotal
                info.charmLevelTitle = userInfo.charmLevelTitle
                info.charmImage = userInfo.charmImage
                info
            } else {
                userInfo
            }
        } else {
            userInfo
        }

        box.performAction(
            SaveAction(
                oldUser
            )
        )
    }

    class UserLevelListener : EntityNotifier<UserLevelEntity>()

    /**
     * Built on first use of box and reused afterwards; Kotlin's default lazy initialization is
     * synchronized.
     */
    private val boxLazy: Lazy<EntityBox<UserLevelEntity>> = lazy {
        EntityBox(
            parent.objectbox.boxFor(UserLevelEntity::class.java),
            UserLevelEntity::class.java,
            getNotifier()
        )
    }

    private val box: EntityBox<UserLevelEntity>
        get() = boxLazy.value
}
