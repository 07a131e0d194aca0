/*
 * Acts as a LifecycleOwner bound to a view, so LiveData observed with it stays active and is
 * released when the view leaves the window. Each LiveData is stored under a key, and putting a new
 * one under that key removes the old one's observers from this owner. Detaching the view calls
 * clearAll, which removes all observers and empties the map.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import java.util.HashMap

/**
 * LiveData生命周期管理组合类<br/>
 * 避免每次扩展 LiveData.observe 函数时需要传递
 * 当前页面的
 */
class LiveDataLifecycleHolder(itemView: View) : LifecycleOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)

    private val liveDataMap = HashMap<String, LiveData<*>>()

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(p0: View) {

            }

            override fun onViewDetachedFromWindow(p0: View) {
                // After a detach the map is empty, so a reattached view must put its LiveData
                // again.
                clearAll()
            }

        })
    }

    fun putLiveData(key: String, liveData: LiveData<*>) {
        liveDataMap[key]?.removeObservers(this)
        liveDataMap[key] = liveData
    }

    fun removeLiveData(key: String) {
        // Only the observers are removed; the entry stays in the map until it is replaced or
        // clearAll runs.
        liveDataMap[key]?.removeObservers(this)
    }

    fun clearAll() {
        synchronized(this@LiveDataLifecycleHolder){
            liveDataMap.values.forEach {
                it.removeObservers(this@LiveDataLifecycleHolder)
            }
            liveDataMap.clear()
        }
    }

    override fun getLifecycle(): Lifecycle {
        // Every call reports STARTED, so observers stay active; the registry never reaches
        // DESTROYED, and observers go away only through removeObservers.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        return lifecycleRegistry
    }

}
