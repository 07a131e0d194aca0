package com.galleza.soulmatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.galleza.soulmatch.custom.FriendListType
import com.galleza.soulmatch.FriendEntityMapper.toFriendEntity
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.user.EntityWrapper
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import com.galleza.soulmatch.repository.user.strategy.FriendResponse
import com.quavatro.ingkee.mechanism.http.HttpSender
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * The relation lists of user [uid] (FriendListType MUTUAL, FOLLOWING, FOLLOWER), a page at a time
 * from the server: load(type, isRefresh) fetches the first page again or the next one, and the
 * observer of that type gets the whole list loaded so far, or the error state when a page fails.
 * Results stop once [owner] is destroyed. SocialDataManager reloads every live glue.
 */
class UserFriendGlue(private val uid: Int, private val owner: LifecycleOwner) {
    private val observers = HashMap<Int, LiveDataGlue<UserFriendWrapper>>()
    private val loaded = HashMap<Int, List<UserFriendEntity>>()

    init {
        synchronized(live) { live.add(this) }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) synchronized(live) { live.remove(this@UserFriendGlue) }
        })
    }

    /** Observing a list loads its first page, as subscribing to the friend strategy (Group) did. */
    fun observe(type: Int, observer: LiveDataGlue<UserFriendWrapper>) {
        observers[type] = observer
        load(type, isRefresh = true)
    }

    fun load(type: Int, isRefresh: Boolean = false) {
        val before = if (isRefresh) emptyList() else loaded[type].orEmpty()
        val params = when (type) {
            FriendListType.MUTUAL.type -> MutualParams()
            FriendListType.FOLLOWING.type -> FollowingParams()
            FriendListType.FOLLOWER.type -> FollowerParams()
            else -> return
        }.also {
            it.id = uid
            it.start = before.size
            it.count = PAGE
        }
        HttpSender.get(params, ApiResult(FriendResponse::class.java), null, 0.toByte()).subscribe({ result ->
            val data = result.data
            val wrapper = if (result.isSuccess && data != null) {
                val friends = before + data.users.orEmpty().map { it.toFriendEntity().apply { this.uid = this@UserFriendGlue.uid; this.type = type } }
                loaded[type] = friends
                UserFriendWrapper(total = data.total, type = type, friends = friends)
            } else {
                UserFriendWrapper(EntityWrapper.STATE_ERROR, result.errorMsg ?: "", before.size, type, before)
            }
            post(type, wrapper)
        }, { post(type, UserFriendWrapper(EntityWrapper.STATE_ERROR, it.toString(), before.size, type, before)) })
    }

    private fun post(type: Int, wrapper: UserFriendWrapper) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            synchronized(live) { live.remove(this) }
            return
        }
        observers[type]?.postResult(wrapper)
    }

    /** Loads every list that was loaded before from its first page again. */
    fun reload() {
        loaded.keys.toList().forEach { load(it, isRefresh = true) }
    }

    open class ListParams : ParamEntity() {
        var id = 0
        var start = 0
        var count = 0
    }

    @RequestDelegate.RequestSpec(path = "USER_RELATION_MUTUAL", builderClass = InkeDefineUrlBuilder::class)
    class MutualParams : ListParams()

    @RequestDelegate.RequestSpec(path = "USER_RELATION_FOLLOWINGS", builderClass = InkeDefineUrlBuilder::class)
    class FollowingParams : ListParams()

    @RequestDelegate.RequestSpec(path = "USER_FANS", builderClass = InkeDefineUrlBuilder::class)
    class FollowerParams : ListParams()

    companion object {
        private const val PAGE = 20
        internal val live = ArrayList<UserFriendGlue>()
    }
}
