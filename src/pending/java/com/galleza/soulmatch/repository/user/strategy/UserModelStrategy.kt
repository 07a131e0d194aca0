package com.galleza.soulmatch.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import com.galleza.soulmatch.ConstellationUtil
import com.galleza.soulmatch.FinishCallback
import com.galleza.soulmatch.RepositoryStrategy
import com.galleza.soulmatch.UserApiService
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.findFlash
import com.galleza.soulmatch.getGson
import com.galleza.soulmatch.getZodiacSign
import com.galleza.soulmatch.launchIo
import com.galleza.soulmatch.launchRequest
import com.galleza.soulmatch.requestScope
import com.galleza.soulmatch.toModel
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import rx.Observable
import rx.functions.Func1

internal class UserModelStrategy(private val repository: UserRepository) :
    RepositoryStrategy<UserModelEntity>() {

    /**
     * Per-key in-flight guard. A key is true while its request runs; suspend() and the finished
     * callback set it back to false.
     */
    private val loadingFlags = SparseBooleanArray()

    override fun suspend(key: Int) {
        super.suspend(key)
        synchronized(loadingFlags) {
            loadingFlags.put(key, false)
        }
    }

    override fun execute(uid: Int, key: Int): Boolean {
        synchronized(loadingFlags) {
            // A fetch is already running for this key, so no second request is started. Callers
            // still get true.
            if (loadingFlags.get(key)) return true
            loadingFlags.put(key, true)
        }
        requestScope.launchRequest(
            UserApiService::class.java,
            request = { getUserInfo(uid) },
            result = { result ->
                //update success
                val data = result.data ?: return@launchRequest
                launchIo {
                    // Skips the parse and write when the stored raw JSON matches the response and
                    // the entity looks complete. The family id is still refreshed.
                    val e = repository.findFlash(uid) as UserModelEntity?
                    if (e != null
                        && e.rawString == data
                        && e.age > 0
                        && e.dyFrameUrl != null
                        && e.stFrameUrl != null
                    ) {
                        //数据未更新且为完整数据，跳过更新
                        executeFamily(e)
                        return@launchIo
                    }
                    // Bad JSON yields null, so nothing is stored. The exception is logged only in
                    // debug builds.
                    val im = try {
                        getGson().fromJson(data, ExUserModel::class.java)
                    } catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            e.toString().error()
                        }
                        null
                    }?.toEntity()
                    if (im != null) {
                        // The requested uid is used rather than the parsed id. rawString is kept
                        // for the next unchanged-data comparison.
                        im.uid = uid
                        im.rawString = data
                        repository.updateModel(im)
                        executeFamily(im)
                        // Keeps the logged-in user held by UserManager in step with the
                        // repository.
                        if (uid == UserManager.ins().loginUid) {
                            UserManager.ins().updateUser(im.toModel())
                        }
                    }
                }
            },
            requestError = { result ->
                //update failed
                launchIo {
                    // Falls back to the default message when errorMsg is null or blank.
                    val msg = result.errorMsg ?: "网络不稳定，请重试"
                    repository.reportError(
                        uid,
                        65536,
                        msg.ifBlank { "网络不稳定，请重试" })
                }
            },
            finished = FinishCallback {
                // Runs after success or failure, so the key can be fetched again.
                synchronized(loadingFlags) {
                    loadingFlags.put(key, false)
                }
            },
            // only responses with error code 0 count as success
            isSuccess = { it.errorCode == 0 }
        )
        return true
    }

    private fun executeFamily(entity: UserModelEntity) {
        requestScope.launchRequest(UserApiService::class.java,
            request = { getUserAggregation(entity.uid, "family") },
            result = {
                val family = it.data?.family ?: return@launchRequest
                launchIo {
                    entity.myFamilyId = family.fid
                    repository.updateFamilyId(entity)
                }
            }
        )
    }

    override fun observer(uid: Int, args: Bundle): Observable<UserModelEntity> {
        // Non-positive uids fail at once, without subscribing to the repository.
        return if (uid <= 0) {
            Observable.error(Throwable("observer uid must not <= 0.$uid"))
        } else {
            repository.observer()
                .filter(UserIdFilter(uid))
                .doOnSubscribe {
                    // Subscribing starts a fetch. Error or unsubscribe calls suspend(uid), which
                    // clears the flag for key uid.
                    execute(uid)
                }.doOnError {
                    suspend(uid)
                }.doOnUnsubscribe {
                    suspend(uid)
                }
        }
    }

    /**
     * Passes only entities whose uid equals the observed uid.
     */
    private class UserIdFilter(private val uid: Int) : Func1<UserModelEntity, Boolean> {
        override fun call(userModelEntity: UserModelEntity): Boolean = matchesUid(userModelEntity)

        fun matchesUid(userModelEntity: UserModelEntity): Boolean {
            return userModelEntity.uid == uid
        }
    }

    private class ExUserModel : UserModel() {
        /**
         * Gson fills these from JSON. They stay empty when a field is absent.
         */
        private val job = ""
        private val incoming = ""
        private val height = ""

        fun toEntity(): UserModelEntity {
            return UserModelEntity().let { target ->
                target.uid = id
                target.nick = nick
                target.portrait = portrait
                // Null frame URLs become empty strings, so the non-null check before the update
                // skip can pass later.
                target.dyFrameUrl = dyFrameUrl ?: ""
                target.stFrameUrl = stFrameUrl ?: ""
                target.gender = gender
                target.hometown = hometown ?: ""
                target.birth = birth
                // Age and constellation are set only for a non-blank birth.
                if (birth.isNotBlank()) {
                    target.age = ConstellationUtil.calculateAge(ConstellationUtil.strToCalendar(birth))
                    target.constellation = getZodiacSign(ConstellationUtil.strToCalendar(birth))
                }
                target.description = description
                target.timbre = timbre
                target.location = location ?: ""
                target.official = official
                // Only the value 1 counts as authenticated.
                target.authentication = authentication == 1
                target.authenticationPhoto = authenticationPhoto
                target.job = job
                target.incoming = incoming
                target.height = height
                target.vip = isVip()
                target.medalUrl = medalUrl
                target.headFrameLevel = headFrameLevel
                target.medalLevel = medalLevel
                target
            }
        }
    }
}
