package com.galleza.soulmatch

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.galleza.soulmatch.business.push.passthrough.PushModel

/**
 * The pushes of one type as LiveData: the first observer of a type registers it with
 * [PushDispatcher], and each push of that type is posted to the observers of the type.
 */
class PushEventBus private constructor() {
    private val channels = HashMap<String, SettableLiveData<PushModel>>()

    private fun channel(type: String): SettableLiveData<PushModel> = synchronized(this) {
        channels[type] ?: SettableLiveData<PushModel>().also { data ->
            channels[type] = data
            PushDispatcher.getInstance().register(type, object : PushListener {
                override fun onPush(data: Any?) {
                    (data as? PushModel)?.let { channel(type).postValue(it) }
                }
            })
        }
    }

    fun observe(type: String, owner: LifecycleOwner, observer: Observer<PushModel>) {
        channel(type).observe(owner, observer)
    }

    fun removeObserver(type: String, owner: LifecycleOwner) {
        channel(type).removeObservers(owner)
    }

    companion object {
        private val instance = PushEventBus()

        @JvmStatic
        fun getInstance() = instance
    }
}
