package com.galleza.soulmatch

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.family.FamilyModelWrapper

/**
 * deleted makes saveFriends clear stored friends of this type before saving list.
 */
class FriendListData(private val uid: Int, val type: Int, private val total: Int, val deleted: Boolean, val list: List<UserFriendEntity>)

class FamilyModelGlue(private val fid: Int) {

    fun observeFamily(
            owner: LifecycleOwner,
            observer: Observer<FamilyModelWrapper?>
    ): LiveData<FamilyModelWrapper?> {
        val lifecycle = owner.lifecycle
        // A destroyed owner gets an empty LiveData and no observer is attached.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return RepositoryLiveData.empty()
        }
        // drop repeated emissions of the same family, but always pass errors through
        val primary = repository.family(fid).distinctUntilChanged { family1, family2 ->
            DebugLog.d("FamilyModelGlue.family():${fid}, ${family2.isError()}")
            !family2.isError() && family1.family == family2.family
        }
        val live = LiveDataFactory.create(primary) {
            (repository.findFlash(fid) as FamilyModelEntity?)?.let { FamilyModelWrapper(family = it) }
        }
        live.observe(owner, observer)
        return live
    }

    /**
     * Does nothing when the repository has no fetcher.
     */
    fun loadFamily() {
        repository.familyFetcher()?.let {
            it.fetch(fid)
        }
    }

    companion object {

        private val instances by lazy {
            SparseArray<FamilyModelGlue>()
        }

        /**
         * One shared instance per fid; the lock keeps concurrent callers from creating two.
         * Instances are never removed.
         */
        operator fun invoke(
            fid: Int
        ): FamilyModelGlue {
            synchronized(this) {
                return instances.get(fid) ?: FamilyModelGlue(fid).also {
                    instances.put(fid, it)
                }
            }
        }

        /**
         * Built on first access, and resetDatabase runs once at that point.
         */
        val repository: FamilyRepository by lazy {
            FamilyRepository.getContext().also {
                it.resetDatabase()
            }
        }
    }
}
