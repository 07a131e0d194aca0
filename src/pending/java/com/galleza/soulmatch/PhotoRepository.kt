/*
 * Stores a user's photo entities in an ObjectBox box that is opened lazily and reports changes
 * through the repository's publisher. Lookups and deletions go through uid queries and commands. A
 * failure marks every pending photo with the error, and replacing an album deletes the old entries
 * before putting the new ones.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import io.objectbox.Box

class PhotoRepository(val parent: RepositoryHost) : EntityRepository.Base<UserPhotoEntity>(PhotoBox()) {
  class PhotoBox : EntityPublisher<UserPhotoEntity>()

  /**
   * Built on first access, so the parent's objectbox is used only when a photo operation actually
   * runs.
   */
  private val photoBoxLazy = lazy {
    val box: Box<UserPhotoEntity> = parent.objectbox.boxFor(UserPhotoEntity::class.java)
    ObservableBox(box, UserPhotoEntity::class.java, publisher)
  }
  private val photoBox: ObservableBox<UserPhotoEntity> by photoBoxLazy

  override fun findFlash(uid: Int, uniqueId: String): UserPhotoEntity? {
      return queryPhoto(uid, uniqueId)
  }

  fun queryPhoto(uid: Int, uniqueId: String): UserPhotoEntity? {
    // The query result is filtered again by unique ID, and the first match or null is returned.
    return photoBox.execute(
      UidQuery(uid, uniqueId)
    ).filterByUniqueId(uniqueId)
      .firstOrNull()
  }

  override fun removeFlash(uid: Int, uniqueId: String) {
    photoBox.execute(DeleteCommand(uid, uniqueId))
  }

  override fun getPendingFlashes(uid: Int): List<UserPhotoEntity> {
    val query = photoBox.execute(
      UidQuery(uid)
    )
    return query.applyUniqueFilter()
  }

  override fun onFailed(uid: Int, type: Int, error: String) {
    super.onFailed(uid, type, error)
    // When the uid has no pending photos, this returns from onFailed without publishing anything.
    val entityList = getPendingFlashes(uid).also {
      if (it.isEmpty()) {
        return
      }
    }
    entityList.forEach {
      it._state = type
      it._error = error
    }
    // Every entity is updated, but only the first is published.
    publisher.publish(entityList.first())
  }

  fun replaceAlbum(uid: Int, album: List<UserPhotoEntity>) {
    // The old rows are deleted without notifying observers, so only the put of the new album
    // reports a change.
    photoBox.execute(DeleteCommand(uid, notify = false))
    photoBox.execute(PutCommand(album))
  }
}
