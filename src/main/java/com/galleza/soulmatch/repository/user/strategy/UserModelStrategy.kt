/*
 * Loads one user's profile off the main thread and keeps the local user store in step with it.
 * execute runs the request, writes any failure into the store, and parses a changed answer through
 * ExUserModel into an entity. executeFamily then fetches and saves the family id. Both the
 * unchanged and the freshly saved paths call it. For the signed-in user, the same answer also
 * refreshes UserManager.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.galleza.soulmatch.ApiRequester
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.BirthdayUtils
import com.galleza.soulmatch.UserApi
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.getGson
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fetches a user's profile (api/user/info) into the user repository: the answer's user becomes a
 * UserModelEntity merged into the stored one, and the user's family id is fetched after it. A
 * failed request leaves the stored model in the error state 65536 with the server's message.
 */
internal class UserModelStrategy(private val repository: UserRepository) {

    /**
     * Returns the launched Job so callers can wait or cancel. Thrown request errors become null
     * and take the failure path.
     */
    fun execute(uid: Int): Job = scope.launch {
        val result = try {
            ApiRequester.service(UserApi::class.java).getUserInfo(uid)
        } catch (e: Exception) {
            null
        }
        // only responses with error code 0 count as success
        if (result == null || result.errorCode != 0) {
            // A missing or blank server message falls back to the fixed retry text.
            val msg = result?.errorMsg ?: "网络不稳定，请重试"
            repository.updateState(
                uid,
                65536,
                msg.ifBlank { "网络不稳定，请重试" })
            return@launch
        }
        //update success
        val data = result.data ?: return@launch
        val e = repository.query(uid)
        // Skips parsing only when the stored raw JSON equals the new answer and the entity has an
        // age and both frame URLs. Otherwise an incomplete entry is rebuilt even from an identical
        // answer.
        if (e != null
            && e.rawString == data
            && e.age > 0
            && e.dyFrameUrl != null
            && e.stFrameUrl != null
        ) {
            //数据未更新且为完整数据，跳过更新
            executeFamily(e)
            return@launch
        }
        // A parse failure yields null, so nothing is stored and no error state is written. The
        // exception is logged only in debug builds.
        val im = try {
            getGson().fromJson(data, ExUserModel::class.java)
        } catch (e: Exception) {
            if (InkeConfig.isDebugPkg) {
                AppLog.error(e.toString())
            }
            null
        }?.toEntity()
        if (im != null) {
            // The requested uid replaces the one copied from the answer's id.
            im.uid = uid
            im.rawString = data
            repository.update(im)
            // The signed-in user's relation to this user, where the answer gives one.
            org.json.JSONObject(data).optString("relation").takeIf { it.isNotEmpty() }?.let { repository.saveRelation(uid, it) }
            executeFamily(im)
            if (uid == UserManager.ins().loginUid) {
                // Parses the same JSON again as a plain UserModel for the session copy.
                UserManager.ins().updateUser(getGson().fromJson(data, UserModel::class.java))
            }
        }
    }

    private suspend fun executeFamily(entity: UserModelEntity) {
        val family = try {
            // Any thrown error, or a null data or family, ends this step with no store change.
            ApiRequester.service(UserApi::class.java).apiUserAggregation(entity.uid, "family").data?.family
        } catch (e: Exception) {
            AppLog.debug(formatLogMessage("family of ${entity.uid}: $e"))
            null
        } ?: return
        entity.myFamilyId = family.fid
        repository.updateFamilyId(entity)
    }

    private companion object {
        /**
         * SupervisorJob keeps one failed fetch from cancelling the others sharing this scope.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }

    private class ExUserModel : UserModel() {
        /**
         * When Gson fills these fields from the answer, toEntity copies them. Fields absent from
         * the answer keep the empty default.
         */
        private val job = ""
        private val incoming = ""
        private val height = ""

        fun toEntity(): UserModelEntity {
            return UserModelEntity().let { target ->
                target.uid = id
                target.nick = nick
                target.portrait = portrait
                target.dyFrameUrl = dyFrameUrl ?: ""
                target.stFrameUrl = stFrameUrl ?: ""
                target.gender = gender
                target.hometown = hometown ?: ""
                target.birth = birth
                // A blank birth leaves the entity's age and constellation at their defaults.
                if (birth.isNotBlank()) {
                    target.age = BirthdayUtils.calculateAge(BirthdayUtils.parseBirthday(birth))
                    target.constellation = BirthdayUtils.getZodiacSign(BirthdayUtils.parseBirthday(birth))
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
                target.isVip = isVip()
                target.medalUrl = medalUrl
                target.headFrameLevel = headFrameLevel
                target.medalLevel = medalLevel
                target
            }
        }
    }
}
