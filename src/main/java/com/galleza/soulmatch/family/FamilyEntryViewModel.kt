/*
 * Tracks the current user's family for an entry screen. requestMyFamily asks the server, passes
 * the fid (-1 when absent) to FamilyServer and posts a SimpleFamily to family, falling back to
 * SimpleFamily.EMPTY. When a new positive fid arrives, it observes that family's model through
 * FamilyModelGlue. The view model acts as its own LifecycleOwner, kept STARTED until onCleared
 * marks it DESTROYED, which ends that observation. checkRequirement reports the shareWebPage
 * outcome to a callback.
 */
package com.galleza.soulmatch.family

import com.galleza.soulmatch.ApiRequester

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galleza.soulmatch.ChatGroupFamilyService
import com.galleza.soulmatch.FamilyModelGlue
import com.galleza.soulmatch.FamilyServer
import androidx.lifecycle.Observer
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.equalsNullSafe
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import com.galleza.soulmatch.toSimpleFamily

class FamilyEntryViewModel : BaseViewModel(), LifecycleOwner {
    val family = MutableLiveData<SimpleFamily>()
    /**
     * Holds the LiveData for the observed family; it is replaced on each fid change and detached
     * on reset.
     */
    var observer: LiveData<FamilyModelWrapper?>? =
        null

    /**
     * Marked STARTED at construction so observers registered with this owner are active at once.
     */
    private val mLifecycleRegistry = LifecycleRegistry(this).apply {
        markState(Lifecycle.State.STARTED)
    }

    fun requestMyFamily() {
        ApiRequester.request(ChatGroupFamilyService::class.java, {
            apiChatGroupCheck(1)
        }, {
            FamilyServer.getInstance().update(it.data?.family?.fid ?: -1)
            it.data?.apply {
                // This parses as (fid ?: 0) > 0 because elvis binds tighter than comparison; a
                // null family or fid 0 counts as having none.
                val newFamily = family?.fid ?: 0 > 0
                (if (newFamily) this else null)?.apply {
                    val newSimpleFamily = toSimpleFamily()
                    val oldFamily = this@FamilyEntryViewModel.family.value ?: SimpleFamily.EMPTY
                    // An unchanged family returns early without posting or touching the observer.
                    if (oldFamily.equalsNullSafe(newSimpleFamily)) {
                        return@request
                    }
                    this@FamilyEntryViewModel.family.postValue(newSimpleFamily)
                    // Without an observer to remove, this falls through to the reset below.
                    val handled = if (newSimpleFamily.fid > 0 && oldFamily.fid != newSimpleFamily.fid) {
                        // Example: an old fid of 0 and a new fid of 12 start observing family 12.
                        observerMyFamily(newSimpleFamily.fid)
                    } else if (newSimpleFamily.fid > 0) {
                        Unit
                    } else {
                        observer?.removeObservers(this@FamilyEntryViewModel)
                    }
                    if (handled != null) {
                        return@request
                    }
                }
            }
            // Reached when data is null, has no positive fid, or no observer was removed; clears
            // the family and any observer.
            this@FamilyEntryViewModel.family.postValue(SimpleFamily.EMPTY)
            observer?.removeObservers(this@FamilyEntryViewModel)
        }, onFailure = {
            if (it?.errorCode != 0) {
                this.family.postValue(SimpleFamily.EMPTY)
                observer?.removeObservers(this@FamilyEntryViewModel)
            }
        }, scope = viewModelScope)
    }

    fun hasMyFamily(): Boolean {
        // Reads the value last set on the main thread; a postValue not yet dispatched is not seen
        // here.
        return family.value?.fid ?: 0 > 0
    }

    private fun observerMyFamily(fid: Int) {
        // The previous family's observer is detached first, so only one family model feeds family.
        observer?.removeObservers(this)
        observer = FamilyModelGlue(fid).observeFamily(
            this,
            object : Observer<FamilyModelWrapper?> {
                override fun onChanged(it: FamilyModelWrapper?) = updateFamily(it)
                fun updateFamily(family: FamilyModelWrapper?) {
                    family?.apply {
                        // Model updates overwrite family directly, without the equality check used
                        // in requestMyFamily.
                        this@FamilyEntryViewModel.family.postValue(family.family.toSimpleFamily())
                    }
                }
            }
        )
    }

    fun checkRequirement(call: (code: Int, message: String) -> Unit) {
        ApiRequester.request(ChatGroupFamilyService::class.java, {
            shareWebPage()
        }, {
            // Success and failure both pass the code and message to call, using a fixed text when
            // the message is blank.
            val message = it.errorMsg
            call.invoke(
                it.errorCode,
                if (message.isNullOrBlank()) "创建群组需土豪等级或者魅力等级达到5级以上哦" else message
            )
        }, {
            val message = it.errorMsg
            call.invoke(
                it.errorCode,
                if (message.isNullOrBlank()) "创建群组需土豪等级或者魅力等级达到5级以上哦" else message
            )
        }, scope = viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        // DESTROYED makes LiveData drop every observer registered with this owner.
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }

    override fun getLifecycle(): Lifecycle = mLifecycleRegistry
}
