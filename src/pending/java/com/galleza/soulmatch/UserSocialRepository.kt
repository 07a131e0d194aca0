/*
 * Serves a user's social data, with relations, intimacy and friend lists coming as Rx Observables
 * from three loadable repos. Per-user social counters are kept in an ObjectBox-backed cached box,
 * opened from the store that the owning RepositoryOwner supplies. Each fetch passes its query in a
 * Bundle and maps entities to wrapper objects carrying a state code and error text. Friend results
 * are also filtered, so only tagged refreshes, errors and successes reach subscribers.
 */
package com.galleza.soulmatch

import android.os.Bundle

import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import com.galleza.soulmatch.repository.entity.UserRelationEntity
import com.galleza.soulmatch.repository.entity.UserSocialEntity
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import com.galleza.soulmatch.repository.user.UserIntimacyWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper

import io.objectbox.BoxStore

import rx.Observable
import rx.functions.Func1

class UserSocialRepository(private val parent: RepositoryOwner) : ConstraintHorizontalLayout.ContentAlignment(EmptyBase()) {

    private val changeHandlerLazy = lazy { UserRelationSource(this) }
    private val maxHeightLazy = lazy { UserIntimacySource(this) }
    private val helperLazy = lazy { ConstraintHelper(this) }
    /**
     * The box is opened from the store only on the first social lookup, save or removal, so the
     * store is not needed at construction.
     */
    private val socialBoxLazy = lazy { CachedBox<UserSocialEntity>(getStore().boxFor(UserSocialEntity::class.java), UserSocialEntity::class.java, getRatio()) }

    /**
     * Evaluating this initializer forces changeHandlerLazy, so the relation source is built during
     * construction rather than on first use; the same holds for the next two repos.
     */
    var relationRepo: LoadableRepo<UserRelationEntity>? = UserRelationRepo(getChangeHandler())
        private set

    var intimacyRepo: LoadableRepo<UserIntimacyEntity>? = UserIntimacyRepo(getMaxHeightHelper())
        private set

    var friendRepo: LoadableRepo<UserFriendEntity>? = Group(getHelper())
        private set

    fun getServiceConnectedState(): Int {
        return parent.serviceConnected()
    }

    override fun findFlash(uid: Int, uniqueId: String): CacheEntity? {
        return findSocial(uid, uniqueId)
    }

    /**
     * The other user's id travels under "other". A null repo yields an Observable that fails at
     * once instead of a null.
     */
    fun fetchRelations(uid: Int, otherUid: Int): Observable<UserRelationWrapper> {
        val arguments = Bundle()
        arguments.putInt("other", otherUid)
        return relationRepo?.load(uid, arguments)
            ?.map(UserRelationMapper)
                ?: Observable.error(Throwable("please init relation repo first.uid = $uid"))
    }

    fun fetchIntimacy(uid: Int, otherUid: Int): Observable<UserIntimacyWrapper> {
        val arguments = Bundle()
        arguments.putInt("other", otherUid)
        return intimacyRepo?.load(uid, arguments)
                ?.map(UserIntimacyMapper)
                ?: Observable.error(Throwable("please init intimacy repo first.uid = $uid"))
    }

    /**
     * Each friend entity becomes a wrapper whose num is the matching counter from the stored
     * social record (type 0 mutual, 1 following, 2 follower, otherwise 0, and 0 when no record
     * exists), and whose user list is the helper's entries for uid of this type.
     */
    fun fetchFriends(uid: Int, friendType: Int, start: Int): Observable<UserFriendWrapper> {
        val arguments = Bundle()
        arguments.putInt("type", friendType)
        arguments.putInt("start", start)
        return friendRepo?.load(uid, arguments)
                ?.map(Func1<UserFriendEntity, UserFriendWrapper> {
                    val social = findSocial(uid)
                    val num = when (friendType) {
                        0 -> social?.numMutual ?: 0
                        1 -> social?.numFollowing ?: 0
                        2 -> social?.numFollower ?: 0
                        else -> 0
                    }
                    val user = getHelper().kM(uid)
                            .filter { it.type == friendType }
                    UserFriendWrapper(num = num, type = friendType, user = user).apply {
                        state = when {
                            // 66306 is checked first, so an entity matching both states gets -1.
                            it.isState(66306) -> -1
                            it.isState(1) -> 1
                            else -> 0
                        }
                        // On refresh, a blank error is replaced by the type as text (type 2 gives
                        // "2"), which tags the wrapper so the filter below lets it through.
                        error = if (isRefresh) {
                            if (it._error.isBlank()) friendType.toString() else it._error
                        } else {
                            if (it.isError()) it._error else ""
                        }
                    }
                })
                ?.filter {
                    DebugLog.debug("UserSocialRepository.friends():${it.isRefresh}, ${it.isError}, ${it.isOK}, ${it.type}, ${it.error}")
                    (it.isRefresh && it.type.toString() == it.error) || it.isError || it.isOK
                }
                ?: Observable.error(Throwable("please init friend repo first."))
    }

    fun resetFriendStart(uid: Int, friendType: Int, reset: Boolean) {
        // Packs uid above the low 8 bits and the type into them, e.g. uid 5 with type 2 gives
        // 1282. Types must fit in 8 bits to stay distinct.
        val token = (uid shl 8) or friendType
        val start = friendRepo?.repository()?.get(token)
        // Without a stored Bundle for this token, nothing is reset or invalidated. With one, the
        // repo is invalidated even when reset is false.
        if (start != null) {
            if (reset) {
                start.putInt("start", 0)
            }
            friendRepo?.invalidate(uid, token)
        }
    }

    override fun findSocial(uid: Int, uniqueId: String): UserSocialEntity? {
        // The query action runs first, then the result is looked up by uid as text, and the first
        // match or null is returned.
        return getSocialBox().performAction(QueryAction(uid, uniqueId)).queryByKey(uid.toString()).firstOrNull()
    }

    override fun saveSocial(value: UserSocialEntity) {
        // A value with a positive id is stored as is. Otherwise an existing record for the uid
        // takes the three counters and is saved in its place, keeping its id and other fields.
        // Only when no record exists is the value itself stored.
        val entity = (if (value.id > 0) value else {
            findSocial(value.uid)?.apply {
                numMutual = value.numMutual
                numFollower = value.numFollower
                numFollowing = value.numFollowing
            } ?: value
        }).apply { unique = providerUnique() }
        getSocialBox().performAction(PutAction(entity))
    }

    override fun removeFlash(uid: Int, uniqueId: String) {
        getSocialBox().performAction(Barrier(uid, uniqueId))
    }

    override fun reportError(uid: Int, state: Int, error: String) {
        super.reportError(uid, state, error)
        // After the base handling, the state and error are copied onto the stored social record
        // and written back through getRatio(). Nothing is stored when the uid has no record.
        findSocial(uid)?.let {
            it._state = state
            it._error = error
            getRatio().update(it)
        }
    }

    fun getStore(): BoxStore = parent.connectSuccess()

    private fun getSocialBox() = socialBoxLazy.value

    fun getHelper() = helperLazy.value

    fun getMaxHeightHelper() = maxHeightLazy.value

    fun getChangeHandler() = changeHandlerLazy.value

    /**
     * State is -1 when the entity matches 66305 and 0 otherwise, and the entity's error text is
     * copied unchanged. The intimacy mapper below follows the same rule.
     */
    private object UserRelationMapper : Func1<UserRelationEntity, UserRelationWrapper> {
        override fun call(t: UserRelationEntity) = UserRelationWrapper(relation = t).apply {
            this.state = if (t.isState(66305)) -1 else 0
            this.error = t._error
        }
    }

    private object UserIntimacyMapper : Func1<UserIntimacyEntity, UserIntimacyWrapper> {
        override fun call(t: UserIntimacyEntity) = UserIntimacyWrapper(intimacy = t).apply {
            this.state = if (t.isState(66305)) -1 else 0
            this.error = t._error
        }
    }
}
