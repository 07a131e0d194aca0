/*
 * Batches requests for extra list info, the same-province flag, and saves the results to the
 * repository, which observe() exposes filtered by target. canSubscribe queues unseen ids, and the
 * first caller while no batch is pending starts a coroutine that waits one second and then sends
 * the whole queue in one API call. Users returned by the API are saved and recorded, so later
 * calls for them skip the queue.
 */
package com.galleza.soulmatch

import android.os.Bundle
import com.galleza.soulmatch.http.ApiUserListShowExtraParam
import com.galleza.soulmatch.repository.entity.UserListShowExtraEntity
import com.tencent.bugly.crashreport.CrashReport
import io.netty.util.internal.ConcurrentSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Observable

/**
 * 场景：展示列表额外信息(同省)
 * 实现：该接口主要用来拉取列表向展示需要的额外的信息。
 */
class ShowExtraLoader(private val repository: UserListRepository): BaseLoader<UserListShowExtraEntity>() {

    /**
     * True while a batch coroutine is waiting, which keeps a second one from launching.
     */
    private val fetching = AtomicBoolean(false)
    private val pendingIds = ConcurrentSet<Int>()
    /**
     * Ids whose results were saved; it is read and written under its own monitor because callbacks
     * add to it off-thread.
     */
    private val requestedIds = ArrayList<Int>()


    override fun canSubscribe(targetId: Int, parm: Int): Boolean {
        // Every path returns true; this check only decides whether the id is queued.
        if (synchronized(requestedIds) { requestedIds.contains(targetId) }) {
            return true
        }
        //平稳提交
        pendingIds.add(targetId)
        if (fetching.compareAndSet(false, true)) {
            GlobalScope.launch(Dispatchers.IO) {
                delay(1000);
                // Cleared before draining, so ids added from now on start a new batch instead of
                // waiting on this one.
                fetching.set(false)
                val s = pendingIds.toMutableList()
                // Removes only the snapshot and keeps ids that arrive after the copy for the next
                // batch.
                pendingIds.removeAll(s)

                ApiCaller.request(UserApi::class.java, {
                    it.postListShowExtra(ApiUserListShowExtraParam(s))
                }, {
                    launchIo{
                        try {
                            it.data?.list?.toList()?.run {
                                forEach {
                                    submitTarget(it.userId, it.sameProvince)
                                    synchronized(requestedIds) { requestedIds.add(it.userId) }
                                }
                            }
                        }catch (e: Exception) {
                            // Save failures are reported to the crash reporter and not rethrown.
                            CrashReport.postCatchedException(e)
                        }
                    }
                }, success = {
                    it.errorCode == 0})
            }
        }
        return true
    }

    private fun submitTarget(targetId: Int, sameProvince: Int) {
        repository.save(UserListShowExtraEntity().also {
            it.uid = UserManager.ins().uid
            it.targetId = targetId
            it.sameProvince = sameProvince
        })

    }

    override fun observe(uid: Int, args: Bundle): Observable<UserListShowExtraEntity> {
        // A uid of zero or less fails at once with an error that includes the current user's uid.
        if (uid <= 0) {
            val myuid = UserManager.ins().uid
            return Observable.error(Throwable("observer uid error.$myuid <=> $uid"))
        }
        val rx = repository.observer().filter {
            it.targetId == uid
        }
        // Pairs resume on subscribe with suspend on error or unsubscribe for the same uid.
        return rx.doOnSubscribe {
            resume(uid)
        }.doOnError {
            suspend(uid)
        }.doOnUnsubscribe {
            suspend(uid)
        }

    }
}
