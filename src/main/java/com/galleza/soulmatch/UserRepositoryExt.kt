/*
 * Extension functions on UserRepository that register a lifecycle-bound observer on a user data
 * stream and return the LiveData. Most simply pass their arguments to a repository subscribe or
 * observe call. Two add logic of their own: observeUserOnce delivers one non-null user model and
 * then detaches, and observeTimelinePost narrows the timeline list to a single post by id and
 * skips repeats.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserAlbumWrapper
import com.galleza.soulmatch.repository.user.UserCardWrapper
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import com.galleza.soulmatch.repository.user.UserIntimacyWrapper
import com.galleza.soulmatch.repository.user.UserLevelWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.UserShowExtraWrapper
import com.galleza.soulmatch.repository.user.UserSocialWrapper
import com.galleza.soulmatch.repository.user.UserTimelineWrapper

/**
 * Thin alias: the arguments go unchanged to observeUserModel.
 */
fun UserRepository.observeUser(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserModelWrapper>
): LiveData<UserModelWrapper> = observeUserModel(lifecycleOwner, observer)

// Delivers the first non-null user model, then stops observing.
fun UserRepository.observeUserOnce(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserModelWrapper>
): LiveData<UserModelWrapper> {
    // When a current user is already available, the observer gets it synchronously. The returned
    // LiveData is a fresh holder that is not connected to the repository, so later user changes
    // never reach it.
    if (currentUser() != null) {
        val liveData = MutableLiveData<UserModelWrapper>()
        liveData.value = UserModelWrapper(user = currentUser()!!)
        // onChanged is called directly rather than through observe, so the lifecycle state of
        // lifecycleOwner is not consulted for this first delivery.
        observer.onChanged(liveData.value)
        return liveData
    } else {
        // source and observerRef are vars captured by the lambda so that it can detach itself.
        // Detaching depends on source, which is assigned only after observeUser returns.
        var source: LiveData<UserModelWrapper>? = null
        var observerRef: Observer<UserModelWrapper>? = null
        // Null values are ignored, so observation continues until the first non-null user model
        // arrives. That model is delivered once and then the subscription is torn down.
        observerRef = Observer<UserModelWrapper> { value ->
            if (value != null) {
                observer.onChanged(value)
                // An ObservableLiveData is released through its own release(). Any other LiveData
                // just has this wrapper observer removed, which needs both the wrapper and the
                // source to be non-null.
                when (val liveData = source) {
                    is ObservableLiveData<*> -> liveData.release()
                    else -> {
                        val registered = observerRef
                        if (registered != null && liveData != null) {
                            liveData.removeObserver(registered)
                        }
                    }
                }
            }
        }
        // The wrapper, not the caller's observer, is registered, so the caller never sees null
        // values.
        source = observeUser(lifecycleOwner, observerRef)
        return source
    }
}

/**
 * The predicate receives two UserModelEntity values and is passed unchanged to
 * observeUserModelWhen, which decides when the observer is notified.
 */
fun UserRepository.observeUserPredicate(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserModelWrapper>,
    predicate: (UserModelEntity, UserModelEntity) -> Boolean
): LiveData<UserModelWrapper> = observeUserModelWhen(lifecycleOwner, observer, predicate)

fun UserRepository.observeOnline(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserOnlineWrapper>
): LiveData<UserOnlineWrapper> = subscribeOnline(lifecycleOwner, observer)

fun UserRepository.observeCards(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserCardWrapper>
): LiveData<UserCardWrapper> = subscribeCards(lifecycleOwner, observer)

fun UserRepository.observeAlbum(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserAlbumWrapper>
): LiveData<UserAlbumWrapper> = subscribeAlbum(lifecycleOwner, observer)

fun UserRepository.observeLevel(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserLevelWrapper>
): LiveData<UserLevelWrapper> = subscribeLevel(lifecycleOwner, observer)

fun UserRepository.observeSocial(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserSocialWrapper>
): LiveData<UserSocialWrapper> = subscribeSocial(lifecycleOwner, observer)

/**
 * Like observeIntimacy, observeFriends and observeShowExtra, this variant takes a userId and
 * passes it through to the repository; the other wrappers take no id.
 */
fun UserRepository.observeRelations(
    userId: Int,
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserRelationWrapper>
): LiveData<UserRelationWrapper> = observeRelation(userId, lifecycleOwner, observer)

fun UserRepository.observeIntimacy(
    userId: Int,
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserIntimacyWrapper>
): LiveData<UserIntimacyWrapper> = subscribeIntimacy(userId, lifecycleOwner, observer)

fun UserRepository.observeFriends(
    userId: Int,
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserFriendWrapper>
): LiveData<UserFriendWrapper> = subscribeFriends(userId, lifecycleOwner, observer)

fun UserRepository.observeTimelines(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserTimelineWrapper>
): LiveData<UserTimelineWrapper> = subscribeTimelines(lifecycleOwner, observer)

fun UserRepository.observeTimelinePost(
    owner: LifecycleOwner,
    postId: String,
    observer: Observer<in UserTimelineEntity>
): LiveData<UserTimelineEntity> {
    // Results are funneled into a separate LiveData so the caller's observer sees only the
    // matching post, never the whole wrapper.
    val resultLiveData = MutableLiveData<UserTimelineEntity>()
    observeTimelines(owner, Observer<UserTimelineWrapper> { wrapper ->
        if (wrapper != null) {
            // find returns null when no post has this id, so a post that is missing from the list
            // is delivered as null.
            val compressedPost = wrapper.timelines.find { it.postId == postId }
            // A value equal (by ==) to the current one is skipped unless the wrapper reports an
            // error. For example, an unchanged post in a refreshed list does not notify, but an
            // error wrapper re-posts it.
            if (!wrapper.isError && resultLiveData.value == compressedPost) {
                return@Observer
            }
            // postValue applies the value later on the main thread, so resultLiveData.value can
            // still hold the old value while a post is pending.
            resultLiveData.postValue(compressedPost)
        }
    })
    // The caller's observer is attached only to the filtered LiveData under the same owner. The
    // inner timeline observer stays registered through observeTimelines.
    resultLiveData.observe(owner, observer)
    return resultLiveData
}

fun UserRepository.observeCavaliers(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserCavalierWrapper>
): LiveData<UserCavalierWrapper> = subscribeCavaliers(lifecycleOwner, observer)

fun UserRepository.observeShowExtra(
    userId: Int,
    lifecycleOwner: LifecycleOwner,
    observer: Observer<in UserShowExtraWrapper>
): LiveData<UserShowExtraWrapper> = subscribeShowExtra(userId, lifecycleOwner, observer)
