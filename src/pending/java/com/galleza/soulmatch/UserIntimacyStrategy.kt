/*
 * Batches intimacy lookups for other users and serves one intimacy record between the current user
 * and a target. canSubscribe only queues the uid, and the first call in a quiet period starts a
 * one-second delayed coroutine that sends every queued uid in a single request. The results are
 * written through saveIntimacy into the repository. observer then filters the repository stream
 * down to the requested pair and calls resume or suspend as subscribers come and go.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import android.os.Bundle
import com.galleza.soulmatch.http.ApiUserIntimacyBatchParam
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import com.tencent.bugly.crashreport.CrashReport
import io.netty.util.internal.ConcurrentSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Observable

class UserIntimacyStrategy(
    private val repository: UserIntimacyRepository
) : UserStrategy<UserIntimacyEntity>() {
    /**
     * Uids waiting for the next batch request; a uid queued twice before a flush is sent once.
     */
    private val pendingUids = ConcurrentSet<Int>()
    /**
     * True while a flush coroutine is waiting; this keeps concurrent callers from each launching
     * their own request.
     */
    private val flushScheduled = AtomicBoolean(false)

    override fun canSubscribe(uid: Int, key: Int): Boolean {
        pendingUids.add(uid)
        // Only the caller that flips the flag from false to true schedules a flush; later callers
        // within the same second just add to the set.
        if (flushScheduled.compareAndSet(false, true)) {
            GlobalScope.launch(Dispatchers.IO) {
                delay(1000)
                // The flag is cleared before the snapshot, so a uid added after this point
                // schedules a new flush rather than being left waiting.
                flushScheduled.set(false)
                val uids = pendingUids.toMutableList()
                // removeAll with the snapshot, not clear, so uids added after the snapshot stay
                // queued for the next batch.
                pendingUids.removeAll(uids)

                HttpSender.request(
                    clazz = UserApiService::class.java,
                    isSuccess = { response -> response.errorCode == 0 },
                    request = { getMyOldList(ApiUserIntimacyBatchParam(uids)) },
                    success = { result ->
                        AppHelpers.XI {
                            try {
                                result.data.toList().forEach {
                                    // Arguments map by position: userId becomes targetId, value
                                    // becomes the intimacy level string, and valueNum becomes the
                                    // numeric value.
                                    saveIntimacy(it.userId, it.value, it.valueNum)
                                }
                            } catch (e: Exception) {
                                // A bad item stops the loop for the rest of the batch; the error
                                // is reported instead of being thrown.
                                CrashReport.postCatchedException(e)
                            }
                        }
                    }
                )
            }
        }

        return true
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserIntimacyEntity> {
        // Only the signed-in user's own uid is accepted, so the stream never carries another
        // account's intimacy.
        if (uid <= 0 || uid != UserManager.ins().uid) {
            return Observable.error(
                Throwable("observer uid error." + UserManager.ins().uid + " <=> " + uid)
            )
        }

        val targetId = args.getInt("other", 0)
        if (targetId <= 0) {
            return Observable.error(Throwable("observer other must not <= 0." + targetId))
        }

        // The repository stream carries every pair, so it is filtered to this uid and target;
        // resume and suspend are keyed by the target id, not by uid.
        return repository.observer()
            .filter { it.uid == uid && it.targetId == targetId }
            .doOnSubscribe { resume(targetId) }
            .doOnError { suspend(targetId) }
            .doOnUnsubscribe { suspend(targetId) }

    }

    /**
     * Fills uid from the signed-in user, so records are always saved for the current account.
     */
    private fun saveIntimacy(
        targetId: Int,
        level: String,
        value: Int,
        ) {
        val entity = UserIntimacyEntity().also {
            it.uid = UserManager.ins().uid
            it.targetId = targetId
            it.intimacy = level
            it.value = value
        }
        repository.save(entity)
    }


}
