/*
 * Stores each user's timeline entities in an object store, reached through a box that is built on
 * first use, and keeps one error state for the repository. putTimeline and syncTimelines both hold
 * the repository lock while they read the user's stored timelines and then write. Each write
 * matches entries by postId, so an incoming entry reuses the row already stored for that post.
 * setErrorState changes the state only when the user has no stored timelines, but it calls
 * broadcastWithDefaults in every case.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.DeleteAction
import com.galleza.soulmatch.EntityBox
import com.galleza.soulmatch.EntityNotifier
import com.galleza.soulmatch.EntityRepository
import com.galleza.soulmatch.PutAction
import com.galleza.soulmatch.PutAllAction
import com.galleza.soulmatch.QueryAction
import com.galleza.soulmatch.RepositoryParent
import com.galleza.soulmatch.applyUniqueFilter
import com.galleza.soulmatch.filterByUnique
import com.galleza.soulmatch.repository.entity.UserTimelineEntity

class UserTimelineRepository(val parent: RepositoryParent) :
    EntityRepository<UserTimelineEntity>(UserTimelineRepository.UserTimelineStore()) {

    enum class ErrorState {
        NORMAL,
        EMPTY,
        NET_ERROR;
    }

    private val timelineBox by lazy {
        EntityBox(parent.objectbox.boxFor(UserTimelineEntity::class.java), UserTimelineEntity::class.java, notifier)
    }
    /**
     * Every putTimeline sets this back to NORMAL; otherwise only setErrorState changes it.
     */
    var errorState: ErrorState = ErrorState.NORMAL
        private set

    @JvmName("timelineBoxOrCreate")
    private fun getTimelineBox() = timelineBox

    /**
     * The entity published here carries only uid; uniqueId is ignored.
     */
    override fun publishEmpty(uid: Int, uniqueId: String) {
        notifier.publish(UserTimelineEntity().apply {
            this.uid = uid
        })
    }

    // An unsaved timeline takes over the stored one with the same post id, if there is one.
    fun putTimeline(value: UserTimelineEntity) {
        // The lookup and the put run under the same lock as syncTimelines, so a sync cannot run
        // between them.
        synchronized(this) {
            var newTimeline: UserTimelineEntity = value
            // An id of zero or below counts as unsaved. On a match, the stored entity keeps its
            // own id and unique and takes the incoming fields, so the put overwrites that row.
            if (value.id <= 0) {
                val pending = getPendingFlashes(value.uid).firstOrNull { it.postId == value.postId }
                if (pending != null) {
                    newTimeline = pending.apply {
                        this.content = value.content
                        this.postId = value.postId
                        this.createTime = value.createTime
                        this.likeNum = value.likeNum
                        this.commentNum = value.commentNum
                        this.likeStatus = value.likeStatus
                        this.isDel = value.isDel
                    }
                } else {
                    // This runs only when no stored entry has the same postId, so a new row gets
                    // its own unique.
                    value.unique = value.providerUnique()
                }
            }
            errorState = ErrorState.NORMAL
            getTimelineBox().performAction(PutAction(newTimeline))
        }
    }

    // Stored timelines missing from the given list are removed; the others lend their ids to the list.
    fun syncTimelines(uid: Int, list: List<UserTimelineEntity>) {
        synchronized(this) {
            // Example: stored posts 1 and 2, list posts 2 and 3. Post 1's row is deleted, list
            // post 2 takes the stored id, and post 3 keeps its own id. Deletes pass notify =
            // false, and PutAllAction then writes the whole list.
            getPendingFlashes(uid).forEach { pending ->
                list.firstOrNull { it.postId == pending.postId }?.apply {
                    this.id = pending.id
                } ?: run {
                    getTimelineBox().performAction(DeleteAction(uid, pending.unique, notify = false))
                }
            }
            getTimelineBox().performAction(PutAllAction(list))
        }
    }

    override fun getPendingFlashes(uid: Int): List<UserTimelineEntity> {
        // Returns the user's stored rows after applyUniqueFilter. The write paths and
        // setErrorState all read this first.
        return getTimelineBox().performAction(QueryAction(uid)).applyUniqueFilter()
    }

    fun findByUniqueId(uid: Int, uniqueId: String): UserTimelineEntity? {
        // Narrows the query by uniqueId, filters again by the same key, and returns the first
        // match or null.
        return getTimelineBox().performAction(QueryAction(uid, uniqueId))
            .filterByUnique(uniqueId).firstOrNull()
    }

    override fun findFlash(uid: Int, uniqueId: String) = findByUniqueId(uid, uniqueId)

    override fun removeFlash(uid: Int, uniqueId: String) {
        getTimelineBox().performAction(DeleteAction(uid, uniqueId))
    }

    fun setErrorState(uid: Int, errorState: ErrorState) {
        // The let block is empty, so if any timeline is stored, the state is left as it was.
        // Example: a user with three stored timelines keeps NORMAL when EMPTY is passed.
        getPendingFlashes(uid).firstOrNull()?.let {
        } ?: run {
            this.errorState = errorState
        }
        broadcastWithDefaults(uid)
    }


    class UserTimelineStore : EntityNotifier<UserTimelineEntity>()
}
