package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiRequester

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import com.galleza.soulmatch.LifecycleHolder
import com.galleza.soulmatch.LifecycleStateRegistry
import com.galleza.soulmatch.Observers
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.UserGlue
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.UserSignatureBean
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity

class UserInfoEditViewModel : BaseViewModel(), LifecycleHolder {

    private val mLifecycleRegistry: LifecycleStateRegistry

    val userId: Int = UserManager.ins().loginUid

    var isWatchOther = false
        private set

    val glue = UserGlue.instances.queryRelationAsync(userId)
    val userInfo = SettableLiveData<UserModelEntity?>()
    val userAlbum = SettableLiveData<List<UserPhotoEntity>?>()

    val voiceSignature = SettableLiveData<UserSignatureBean?>()

    @SuppressLint("SetTextI18n")
    fun userSignature() {
        ApiRequester.request(api = UserApi::class.java, req = {
            it.getUserAggregation(userId, "voice_signature")
        }, success = {
            it.data?.signature?.let { u -> voiceSignature.postValue(u) }
        })
    }

    init {
        mLifecycleRegistry = LifecycleStateRegistry(this)
        // STARTED has to be set before the observers below register so updates reach them right
        // away. It stays until onCleared.
        mLifecycleRegistry.currentState = Lifecycle.State.STARTED

        Observers.observeUser(glue, this@UserInfoEditViewModel) { userModel ->
            (userModel?.user ?: glue.currentUser())?.let {
                userInfo.postValue(it)
            }
        }
        Observers.observeAlbum(glue, this) { model ->
            if (model != null) {
                userAlbum.postValue(model.album)
            }
        }
        //语音签名
        userSignature()
    }

    override fun onCleared() {
        super.onCleared()
        // DESTROYED stops delivery to the observers registered in init.
        mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }
}
