package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserImageCacheEntity

/**
 * The uploaded-image cache of the signed-in user: one [UserImageCacheEntity] per (uid, local
 * path), kept in the store of [parent]. The box is taken from the parent's store on each call, so
 * it follows the store of whoever is signed in.
 */
class ImageCacheRepository(private val parent: RepositoryParent) {

    private val notifier = EntityNotifier<UserImageCacheEntity>()

    private fun box(): EntityBox<UserImageCacheEntity> =
        EntityBox(parent.objectbox.boxFor(UserImageCacheEntity::class.java), UserImageCacheEntity::class.java, notifier)

    /**
     * The cached upload of [path] for [uid], or null when none is stored.
     */
    fun queryImage(uid: Int, path: String): UserImageCacheEntity? =
        box().performAction(QueryAction<UserImageCacheEntity>(uid, uniqueOf(uid, path))).firstOrNull()

    /**
     * Stores [entity]; a row already stored for the same uid and path is overwritten, since the
     * unique key allows only one. Gives the id, or -1 when the store is closed.
     */
    fun insertImage(entity: UserImageCacheEntity): Long {
        entity.unique = uniqueOf(entity.uid, entity.path)
        if (entity.id <= 0L) {
            queryImage(entity.uid, entity.path)?.let { entity.id = it.id }
        }
        return box().performAction(PutAction(entity))
    }

    /**
     * Removes every cached upload of [uid]; gives the number removed.
     */
    fun removeWithDefaults(uid: Int): Int =
        box().performAction(DeleteAction<UserImageCacheEntity>(uid))

    private fun uniqueOf(uid: Int, path: String): String =
        UserImageCacheEntity().also { it.uid = uid; it.path = path }.providerUnique()
}
