/*
 * Fetches the privilege resources (vehicles and join effects), caches the raw reply in preferences
 * and turns it into gift-style resources, then lets callers download one resource file by its id.
 * loadPrivileges sends the stored version, keeps the reply JSON on success and falls back to the
 * cached JSON on failure or error; either way, the version of the data it used is stored. Resource
 * ids are shifted by a fixed offset for each kind, and the file loaders apply the same offset, so
 * their keys match the resIds built here.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiJoinEffectsResourceBean
import com.galleza.soulmatch.http.ApiVehicleResourceBean
import com.galleza.soulmatch.http.GiftResourceExtra
import com.galleza.soulmatch.http.MultiGiftResource
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.google.gson.reflect.TypeToken
import java.io.File

object PrivilegeResourceManager : ApplicationModule() {
    /**
     * The full generic type lets Gson rebuild ApiResult together with its data class from the
     * cached string.
     */
    private val PRIVILEGE_RESULT_TYPE =
        object : TypeToken<ApiResult<ApiPrivilegeResourceData>>() {}.type

    private val prefs = PreferenceHelper("privilege_resource")

    suspend fun loadPrivileges(): List<MultiGiftResource> {
        val deferred = requestForResult(
                UserPrivilegeApi::class.java,
                apiCall = {
                    val version = prefs.getValue("version", "0")
                    privilege(version)
                },
                onSuccess = {
                    prefs.putValue("privilege_resource", false, it.toJsonString())
                    it
                },
                onFail = {
                    AppLog.error("privilegeSync Fail".formatLogMessage())

                    val json = prefs.getValue("privilege_resource", "")
                    try {
                        // Any parse exception is caught, and this fallback then yields null.
                        gson.fromJson<ApiResult<ApiPrivilegeResourceData>>(json, PRIVILEGE_RESULT_TYPE)
                    }catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            AppLog.error(e.toString())
                        }
                        null
                    }
                },
                onError = {
                    AppLog.error("privilegeSync Fail".formatLogMessage())

                    val json = prefs.getValue("privilege_resource", "")
                    try {
                        gson.fromJson<ApiResult<ApiPrivilegeResourceData>>(json, PRIVILEGE_RESULT_TYPE)
                    }catch (e: Exception) {
                        if (InkeConfig.isDebugPkg) {
                            AppLog.error(e.toString())
                        }
                        null
                    }
                },
                checkSuccess = { it.isSuccess }
            )

        return mutableListOf<MultiGiftResource>().apply {
            deferred?.data
                ?.let { data ->
                    prefs.putValue("version", false, data.version)
                    addAll(data.vehicleRes?.list.orEmpty().toVehicleResources())
                    addAll(data.joinEffectsRes?.list.orEmpty().toJoinEffectResources())
                }
        }
    }

    suspend fun loadVehicleFile(id: Int): File? {
        // For example, id 15 gives key 200000015, the same resId that toVehicleResources gives
        // vehicle 15; the result is null when the download request fails.
        val newId = id + 200000000
        if (!GiftResourceManager.requestDownload(newId)) return null

        return GiftResourceManager.getResourceFile(newId)
    }

    suspend fun loadJoinEffectFile(id: Int): File? {
        // This uses the same scheme with offset 300000000, matching toJoinEffectResources.
        val newId = id + 300000000
        if (!GiftResourceManager.requestDownload(newId)) return null

        return GiftResourceManager.getResourceFile(newId)
    }

    private fun List<ApiVehicleResourceBean>.toVehicleResources(): List<MultiGiftResource> {
        if (isEmpty()) return emptyList()

        return map {
            MultiGiftResource(
                GiftResourceExtra(
                    it.md5,
                    0,
                    it.animation
                )
            ).apply {
                // Each bean becomes one resource keyed by its id plus 200000000, so the two kinds
                // never share a key while ids stay below 100000000.
                aid = 202
                resId = it.id + 200000000
            }
        }
    }

    private fun List<ApiJoinEffectsResourceBean>.toJoinEffectResources(): List<MultiGiftResource> {
        if (isEmpty()) return emptyList()

        return map {
            MultiGiftResource(
                GiftResourceExtra(
                    it.md5,
                    0,
                    it.animation
                )
            ).apply {
                aid = 203
                resId = it.id + 300000000
            }
        }
    }
}
