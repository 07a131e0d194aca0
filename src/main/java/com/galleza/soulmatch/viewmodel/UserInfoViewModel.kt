/*
 * Keeps one user's profile data in SettableLiveData fields for the UI, filled from the user's
 * repository and from two direct API requests. The init block sets the view model's own lifecycle
 * to STARTED, registers observers that copy each repository wrapper into a field (some sorted
 * first), then starts the load and both requests. Because the view model is the LifecycleOwner for
 * these observers, they stay attached until onCleared sets the lifecycle to DESTROYED.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiRequester

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData

import androidx.lifecycle.Observer
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.observeAlbum
import com.galleza.soulmatch.observeCards
import com.galleza.soulmatch.observeCavaliers
import com.galleza.soulmatch.observeLevel
import com.galleza.soulmatch.observeTimelinePost
import com.galleza.soulmatch.observeTimelines
import com.galleza.soulmatch.observeUser
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.PostApi
import com.galleza.soulmatch.FamilyRepository
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.family.bean.FamilyLevelBean
import com.galleza.soulmatch.http.ApiPostFeedListBean
import com.galleza.soulmatch.http.UserAuthenticationStatus
import com.galleza.soulmatch.http.UserSignatureBean
import com.galleza.soulmatch.repository.entity.UserCardEntity
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import com.galleza.soulmatch.repository.user.UserAlbumWrapper
import com.galleza.soulmatch.repository.user.UserCardWrapper
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserLevelWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserTimelineWrapper

/**
 * userId picks whose profile this instance observes, and it can be the logged-in user.
 */
class UserInfoViewModel @JvmOverloads constructor(
    val userId: Int,
    val param: MiddleGroundParam? = null
) : BaseViewModel(), LifecycleOwner {

    // The view model serves as the lifecycle owner of its repository observers
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * True when userId is not the logged-in uid, meaning another user's profile is being viewed.
     */
    val isWatchOther: Boolean
    val glue: UserRepository
    /**
     * The same repository object as glue for one's own profile, otherwise the logged-in user's
     * repository.
     */
    val me: UserRepository
    val userInfo: SettableLiveData<UserModelEntity> = SettableLiveData()
    val timeline: SettableLiveData<List<UserTimelineEntity>> = SettableLiveData()
    val card: SettableLiveData<List<UserCardEntity>> = SettableLiveData()
    val userAlbum: SettableLiveData<List<UserPhotoEntity>> = SettableLiveData()
    val level: SettableLiveData<UserLevelEntity> = SettableLiveData()
    val cavalier: SettableLiveData<List<UserCavalierEntity>> = SettableLiveData()
    val voiceSignature: SettableLiveData<UserSignatureBean> = SettableLiveData()
    val authenticationStatus: SettableLiveData<UserAuthenticationStatus> = SettableLiveData()
    val giftNum: SettableLiveData<Int> = SettableLiveData()
    val family: SettableLiveData<FamilyDetailModel> = SettableLiveData()
    val familyLevel: SettableLiveData<FamilyLevelBean> = SettableLiveData()
    val showGiftInfo: SettableLiveData<Boolean> = SettableLiveData()
    val showLevelInfo: SettableLiveData<Boolean> = SettableLiveData()
    /**
     * Set only by reqTimelineNum, and it falls back to 0 when the response carries no data.
     */
    val timelineNum: SettableLiveData<Int> = SettableLiveData()

    init {
        isWatchOther = userId != UserManager.getInstance().getLoginUid()
        glue = UserRepository.getInstance(userId)
        me =
            if (!isWatchOther) glue else UserRepository.getInstance(UserManager.getInstance().getLoginUid())//当前登录用户
        // LiveData delivers values only to owners that are at least STARTED, so this must come
        // before the observers below are registered or they would receive nothing.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        glue.observeUser(this, object : Observer<UserModelWrapper?> {
            override fun onChanged(wrapper: UserModelWrapper?) {
                // Falls back to the repository's cached entity when the wrapper or its user is
                // null; if both are null nothing is posted and userInfo keeps its last value.
                val user = wrapper?.user ?: glue.getUserEntity()
                if (user != null) userInfo.postValue(user)
            }
        })
        glue.observeTimelines(this, object : Observer<UserTimelineWrapper?> {
            override fun onChanged(wrapper: UserTimelineWrapper?) {
                if (wrapper != null) {
                    // Each timeline change also refreshes the server's post count, so timelineNum
                    // follows posts as they are added or removed.
                    reqTimelineNum()
                    timeline.postValue(wrapper.timelines.sortedByDescending { it.createTime })
                }
            }
        })
        glue.observeCards(this, object : Observer<UserCardWrapper?> {
            override fun onChanged(wrapper: UserCardWrapper?) {
                if (wrapper != null) card.postValue(wrapper.cards)
            }
        })
        glue.observeAlbum(this, object : Observer<UserAlbumWrapper?> {
            override fun onChanged(wrapper: UserAlbumWrapper?) {
                if (wrapper != null) userAlbum.postValue(wrapper.album)
            }
        })
        glue.observeLevel(this, object : Observer<UserLevelWrapper?> {
            override fun onChanged(wrapper: UserLevelWrapper?) {
                if (wrapper != null) level.postValue(wrapper.level)
            }
        })
        glue.observeCavaliers(this, object : Observer<UserCavalierWrapper?> {
            override fun onChanged(wrapper: UserCavalierWrapper?) {
                // Highest point first, so points 5, 20, 12 are posted as 20, 12, 5.
                if (wrapper != null) cavalier.postValue(wrapper.cavaliers.sortedByDescending { it.point })
            }
        })
        // What the observers above show comes from the server through the store.
        glue.load()
        reqAuthenticationStatus()
        reqTimelineNum()
    }

    /**
     * Unlike the observers in init, this one is bound to the caller's owner, so it lives as long
     * as that owner and not the view model.
     */
    fun timeline(
        owner: LifecycleOwner,
        postId: String,
        observer: Observer<in UserTimelineEntity>
    ): LiveData<UserTimelineEntity> {
        return glue.observeTimelinePost(owner, postId, observer)
    }

    fun reqFamilyLevel(fid: Int) {
        // Non-positive family ids are ignored, so nothing is observed and familyLevel stays
        // unchanged.
        if (fid <= 0) return
        // Each call adds another observer bound to this view model's lifecycle, so all of them
        // post to familyLevel until onCleared.
        FamilyRepository.getInstance()
            .observeFamily(fid, this, object : Observer<FamilyModelWrapper?> {
                override fun onChanged(wrapper: FamilyModelWrapper?) {
                    if (wrapper != null) {
                        wrapper.family.apply {
                            FamilyLevelBean(mCount, flTotal, flCurrentLevelMax).apply {
                                familyLevel.postValue(this)
                            }
                        }
                    }
                }
            })
    }

    private fun reqTimelineNum() {
        ApiRequester.request(PostApi::class.java, {
            feedList(ApiPostFeedListBean(userId, 0L, 1))
        }, {
            // Only allPostCount is read from the feed response; when data is missing the count is
            // posted as 0.
            val count = it.data?.allPostCount ?: 0
            timelineNum.postValue(count)
        })
    }

    fun reqAuthenticationStatus() {
        ApiRequester.request(UserApi::class.java, {
            getAuthenticationStatus(userId)
        }, {
            val status = it.data
            // A response without data leaves the previous status in place.
            if (status != null) {
                authenticationStatus.postValue(status)
            }
        })
    }

    /**
     * Returning the registry is what ties every observer registered with this owner to the view
     * model's lifetime.
     */
    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCleared() {
        super.onCleared()
        // Moving to DESTROYED detaches all observers registered with this owner, including those
        // from reqFamilyLevel.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

}
