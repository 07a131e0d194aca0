/*
 * Gives each family id one shared object that turns the repository's stream for that family into
 * LiveData tied to a lifecycle owner, and can start a server fetch. Instances are cached per id
 * under the companion's lock. All instances share one lazily created repository, on which
 * resetDatabase is called once, at first access.
 */
package com.galleza.soulmatch

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.family.details.FamilyDetailActivityRefreshData2
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import rx.Observable

/**
 * One batch of friends of a single type; saveFriends reads only type, deleted and list.
 */
class FriendListData(private val uid: Int, val type: Int, private val total: Int, val deleted: Boolean, val list: List<UserFriendEntity>)

class FamilyModelGlue(private val fid: Int) {

    fun observeFamily(
            owner: LifecycleOwner,
            observer: Observer<FamilyModelWrapper?>
    ): LiveData<FamilyModelWrapper?> {
        val lifecycle = owner.lifecycle
        // A destroyed owner gets an empty LiveData: nothing subscribes to the repository and the
        // observer is never registered.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return MutableLiveData()
        }
        // drop repeated emissions of the same family, but always pass errors through
        val primary: Observable<FamilyModelWrapper?> = repository.family(fid).distinctUntilChanged { family1, family2 ->
            AppLog.debug("FamilyModelGlue.family():${fid}, ${family2.isError}")
            // Returning true suppresses family2. Only the newer item's isError is checked, so a
            // normal item that follows an error item with an equal family is still suppressed.
            !family2.isError && family1.family == family2.family
        }.map { it }
        // what is stored already comes first
        val stored = (repository.findFlash(fid) as FamilyModelEntity?)?.let { FamilyModelWrapper(family = it) }
        // startWith is applied after distinctUntilChanged, so the stored entity is never compared
        // with the first repository item and an equal family can arrive twice.
        val live = ObservableLiveData(if (stored != null) primary.startWith(stored) else primary)
        live.observe(owner, observer)
        return live
    }

    /**
     * Fetches the family from the server and stores it, which the observers then see.
     */
    fun loadFamily() {
        ApiRequester.request(ChatGroupFamilyService::class.java, { fetchFamilyInfo(fid) }, FamilyDetailActivityRefreshData2)
    }

    companion object {

        private val instances by lazy {
            SparseArray<FamilyModelGlue>()
        }

        operator fun invoke(
            fid: Int
        ): FamilyModelGlue {
            synchronized(this) {
                // Lookup and insert happen under one lock, so concurrent callers with the same fid
                // get the same instance.
                return instances.get(fid) ?: FamilyModelGlue(fid).also {
                    instances.put(fid, it)
                }
            }
        }

        val repository: FamilyRepository by lazy {
            FamilyRepository.getInstance().also {
                it.resetDatabase()
            }
        }
    }
}
