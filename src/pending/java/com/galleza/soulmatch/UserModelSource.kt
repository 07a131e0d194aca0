package com.galleza.soulmatch

import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import rx.Subscription

/**
 * The user models that chat cells show, one source per user id. A source follows the user
 * repository's model of that user from its first use on, and keeps the last model delivered.
 */
object UserModelSource {
    private val sources = SparseArray<Source>()

    fun getUserModelById(uid: Int): Source = synchronized(sources) {
        sources[uid] ?: Source(uid).also { sources.put(uid, it) }
    }

    /**
     * The signed-in user's source.
     */
    fun current(): Source = getUserModelById(UserManager.ins().loginUid)

    class Source(val uid: Int) {
        private val model = MutableLiveData<UserModelWrapper>()
        private var subscription: Subscription? = null

        private fun follow() {
            if (subscription != null) return
            subscription = UserRepository.getInstance().observeModel(uid)
                .subscribe({ model.postValue(it) }, { AppLog.error("user model $uid: $it") })
        }

        /**
         * The last model delivered for this user, or null while none has arrived.
         */
        fun currentValue(): UserModelEntity? {
            follow()
            return model.value?.user
        }

        /**
         * Gives the observer one model: the last one at once when there is one, else the next one
         * to arrive while the owner is active.
         */
        fun observeUserOnce(owner: LifecycleOwner, observer: Observer<UserModelWrapper>): LiveData<UserModelWrapper> {
            follow()
            val last = model.value
            if (last != null) {
                observer.onChanged(last)
                return model
            }
            model.observe(owner, object : Observer<UserModelWrapper> {
                override fun onChanged(value: UserModelWrapper?) {
                    if (value == null) return
                    model.removeObserver(this)
                    observer.onChanged(value)
                }
            })
            return model
        }
    }
}
