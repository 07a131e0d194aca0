/*
 * Caches per-uid LiveData holders for online status and user info, backed by SparseArray. Getters
 * create a holder once and always start a reload through IMUserModel. The setters post values into
 * the same holder, and onCleared releases every holder.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.LiveData
import android.util.SparseArray

import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.IMUserModel
import com.quavatro.ingkee.common.plugin.model.UserModel

class IMUserViewModel : BaseViewModel() {
    private val userModel = IMUserModel(this)
    val online: SparseArray<SettableLiveData<IMUserModel.OnlineStatus>> = SparseArray()
    var users: SparseArray<SettableLiveData<UserModel>> = SparseArray()

    /**
     * Returns the cached holder so existing observers keep one instance, but it reloads on every
     * call.
     */
    fun online(uid: Int): LiveData<IMUserModel.OnlineStatus> {
        var status = online.get(uid)
        if (status == null) {
            status = SettableLiveData()
            online.put(uid, status)
        }
        userModel.loadOnlineStatus(uid)
        return status
    }

    fun setOnline(uid: Int, status: IMUserModel.OnlineStatus?) {
        var st = online.get(uid)
        if (st == null) {
            st = SettableLiveData()
        }
        // A null status is posted as OnlineStatus(0).
        st.postValue(status ?: IMUserModel.OnlineStatus(0))
        // The put stores the holder only when it was just created; otherwise the existing holder
        // keeps its slot.
        this.online.put(uid, st)
    }

    fun user(uid: Int): LiveData<UserModel> {
        var user = users.get(uid)
        if (user == null) {
            user = SettableLiveData()
            users.put(uid, user)
        }
        userModel.loadUserInfo(uid)
        return user
    }

    /**
     * A null user is ignored; the cache key is the user's own id.
     */
    fun setUser(user: UserModel?) {
        user ?: return
        var value = users.get(user.id)
        if (value == null) {
            value = SettableLiveData()
        }
        value.postValue(user)
        users.put(user.id, value)
    }

    override fun onCleared() {
        // Releases each holder before removing it, repeating until the array is empty.
        while (users.size() > 0) {
            users.valueAt(0).release()
            users.removeAt(0)
        }
        while (online.size() > 0) {
            online.valueAt(0).release()
            online.removeAt(0)
        }
        super.onCleared()
    }
}
