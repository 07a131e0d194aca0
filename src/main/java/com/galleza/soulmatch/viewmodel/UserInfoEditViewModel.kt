/*
 * Feeds the profile editor with the logged-in user's data: the view model acts as its own
 * lifecycle owner so it can observe the user repository's user and album, mirroring each emission
 * into its own live data, then asks the repository to load and fetches the voice signature
 * separately. Moving the lifecycle to DESTROYED when cleared ends those observations.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiRequester

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.observeAlbum
import com.galleza.soulmatch.observeUser
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.UserSignatureBean
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity

class UserInfoEditViewModel : BaseViewModel(), LifecycleOwner {

    private val mLifecycleRegistry: LifecycleRegistry

    val userId: Int = UserManager.ins().loginUid

    var isWatchOther = false
        private set

    val glue = UserRepository.getInstance(userId)
    val userInfo = SettableLiveData<UserModelEntity?>()
    val userAlbum = SettableLiveData<List<UserPhotoEntity>?>()

    val voiceSignature = SettableLiveData<UserSignatureBean?>()

    @SuppressLint("SetTextI18n")
    fun userSignature() {
        // Posts only a non-null signature, so a missing one leaves the previous value in place.
        ApiRequester.request(service = UserApi::class.java, apiCall = {
            it.apiUserAggregation(userId, "voice_signature")
        }, onSuccess = {
            it.data?.signature?.let { u -> voiceSignature.postValue(u) }
        })
    }

    init {
        mLifecycleRegistry = LifecycleRegistry(this)
        // STARTED is set before the observers below are added, so they receive emissions at once
        // instead of staying inactive.
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED

        // When the emission or its user is null, falls back to the repository's current user;
        // nothing is posted if both are null.
        glue.observeUser(this@UserInfoEditViewModel, Observer { userModel ->
            (userModel?.user ?: glue.currentUser())?.let {
                userInfo.postValue(it)
            }
        })
        glue.observeAlbum(this, Observer { model ->
            if (model != null) {
                userAlbum.postValue(model.album)
            }
        })
        // What the observers above show comes from the server through the store.
        glue.load()
        //语音签名
        userSignature()
    }

    override fun onCleared() {
        super.onCleared()
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }
}
