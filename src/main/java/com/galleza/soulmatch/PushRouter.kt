/*
 * Chain of push routers in which each router either handles a model's type itself or forwards it
 * to the next router. A handling router records the model in its own live data. Observers ask the
 * chain for a type and get that handler's live data, or null if no router handles the type.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.business.push.passthrough.PushModel

interface PushRouter {

    fun getLatestData(): SettableLiveData<PushModel>

    fun getNextRouter(): PushRouter?

    fun handlesType(type: String): Boolean

    fun deliver(model: PushModel): Boolean = true

    // Delivers the model here if this router handles its type, otherwise passes it down the chain.
    fun routeToNext(model: PushModel?): Boolean {
        if (model == null) {
            return false
        }
        if (!handlesType(model.type)) {
            // At the end of the chain an unhandled type yields false.
            return getNextRouter()?.routeToNext(model) ?: false
        }
        return try {
            deliver(model)
        } finally {
            // Posting in finally lets observers see the model even when deliver throws.
            getLatestData().postValue(model)
        }
    }

    fun observeModels(type: String): LiveData<PushModel>? {
        return if (!handlesType(type)) {
            getNextRouter()?.observeModels(type)
        } else {
            getLatestData()
        }
    }
}
