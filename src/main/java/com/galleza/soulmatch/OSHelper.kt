/*
 * Works out which Android ROM family the device runs, once, and answers brand checks from that
 * cached answer; it also declares Retrofit service interfaces for user endpoints. isRom probes
 * vendor system properties by running getprop in a shell process, in a fixed order, then falls
 * back to Build fields, and stores the first match in romName. After that, every check just
 * compares strings against the stored name. readSystemProp writes each value it reads into
 * romVersion, which emuiInfo returns along with the name. The nested interfaces share no state
 * with the ROM detection.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.os.Build
import com.galleza.soulmatch.bean.UserLevelBean
import com.galleza.soulmatch.http.UserLikeTotalBean
import com.galleza.soulmatch.networkretrofit.StringDataBean
import retrofit2.http.GET
import retrofit2.http.Query
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 判定系统ROM
 */
object OSHelper {

    /**
     * Null until the first isRom call, then never reassigned, because the branch that sets it can
     * only yield a non-null string; it then holds for the life of the process.
     */
    private var romName: String? = null

    private var romVersion: String? = null

    private const val KEY_EMUI = "EMUI"

    private const val KEY_MIUI = "MIUI"

    private const val KEY_VIVO = "VIVO"

    private const val KEY_OPPO = "OPPO"

    private const val KEY_SAMSUNG = "SAMSUNG"

    private const val KEY_FLYME = "FLYME"

    private const val MIUI_VERSION_PROP = "ro.miui.ui.version.name"
    private const val OPPO_VERSION_PROP = "ro.build.version.opporom"
    private const val VIVO_VERSION_PROP = "ro.vivo.os.version"
    private const val HUAWEI_VERSION_PROP = "ro.build.version.emui"


    fun isEmui(): Boolean {
        return isRom(KEY_EMUI)
    }

    /**
     * This triggers detection if it has not run yet. When the name is EMUI, detection stopped
     * right after reading the EMUI property, and no other read follows, so romVersion holds that
     * property's value.
     */
    val emuiInfo: EmuiPlatform?
        get() {
            if (!isEmui()) {
                return null
            }
            return EmuiPlatform(romName ?: "", romVersion ?: "")
        }

    fun isMiui(): Boolean {
        return isRom(KEY_MIUI)
    }

    fun isVivo(): Boolean {
        return isRom(KEY_VIVO)
    }

    fun isOppo(): Boolean {
        return isRom(KEY_OPPO)
    }

    fun isSamsung(): Boolean {
        return isRom(KEY_SAMSUNG)
    }

    @SuppressLint("DefaultLocale")
    fun isRom(rom: String): Boolean {
        romName?.let {
            return it == rom
        }
        // Order decides ties: a device that sets both the MIUI and EMUI properties is reported as
        // MIUI. Each probe starts a process, so a device with a blank MIUI property but a set EMUI
        // property costs two getprop runs. If nothing matches, the name becomes the upper-cased
        // manufacturer string.
        romName = when {
            !readSystemProp(MIUI_VERSION_PROP).isNullOrBlank() -> KEY_MIUI
            !readSystemProp(HUAWEI_VERSION_PROP).isNullOrBlank() -> KEY_EMUI
            !readSystemProp(OPPO_VERSION_PROP).isNullOrBlank() -> KEY_OPPO
            !readSystemProp(VIVO_VERSION_PROP).isNullOrBlank() -> KEY_VIVO
            Build.DISPLAY.contains(KEY_FLYME, true) -> KEY_FLYME
            Build.MANUFACTURER.contains(KEY_SAMSUNG, true) -> KEY_SAMSUNG
            else -> Build.MANUFACTURER.toUpperCase()
        }
        AppLog.debug("OSHelper.checkName():$romName")
        return romName == rom
    }

    private fun readSystemProp(propName: String): String {

        var line: BufferedReader? = null
        try {
            // Only the first line of output is kept. If the process prints nothing, readLine gives
            // null and the method returns "". An IOException also yields "", so the caller treats
            // both as an unset property.
            val p = Runtime.getRuntime().exec("getprop $propName")
            line = BufferedReader(InputStreamReader(p.inputStream),1024)
            romVersion = line.readLine()
        } catch (ex: IOException) {
            AppLog.debug(ex.message)
            romVersion = ""
        } finally {
            StreamUtils.closeQuietly(line)
        }
        AppLog.debug("OSHelper.checkVersion():$romVersion")

        return romVersion ?: ""
    }

    /**
     * Retrofit suspend declarations: each call hits the GET path shown and decodes the body into
     * the declared type.
     */
    interface UserApi {
        /**
         * 用户设置信息
         */
        @GET("api/user/info/setting")
        suspend fun getUserSetting(): StringDataBean

        /**
         * 检测用户是否可更换头像
         */
        @GET("api/user/update_portrait_precheck")
        suspend fun getPortraitPrecheck(): ApiResult<*>

        /**
         * 用户总获赞数量
         */
        @GET("api/user/likenum")
        suspend fun getLikeNum(@Query("author_uid") userId: Int): ApiResult<UserLikeTotalBean>

        /**
         * 应用隐藏配置
         */
        @GET("api/common/app_hide")
        suspend fun getAppHide(): ApiResult<NavigationFlags>

    }

    interface UserLevelApi {
        /**
         * 获取魅力等级信息
         * @param target_id 目标用户id
         */
        @GET("api/charm/info")
        suspend fun getCharmInfo(@Query("target_id") target_id: Int): ApiResult<UserLevelBean>

        /**
         * 获取土豪等级信息
         * @param target_id 目标用户id
         */
        @GET("api/local_tycoon/info")
        suspend fun getLocalTycoonInfo(@Query("target_id") target_id: Int): ApiResult<UserLevelBean>

    }

}
