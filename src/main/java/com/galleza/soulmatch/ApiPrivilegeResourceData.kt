/*
 * Response data that Gson fills from the keys version, vehicle and joineffect; private setters
 * stop Kotlin callers from assigning the fields, and keys absent from the JSON stay null.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiJoinEffectsResourceList
import com.galleza.soulmatch.http.ApiVehicleResourceList
import com.google.gson.annotations.SerializedName

class ApiPrivilegeResourceData {

    @SerializedName("version")
    var version: String? = null
        private set

    @SerializedName("vehicle")
    var vehicleRes: ApiVehicleResourceList? = null
        private set

    @SerializedName("joineffect")
    var joinEffectsRes: ApiJoinEffectsResourceList? = null
        private set

    override fun equals(other: Any?): Boolean {
        return this === other || (other is ApiPrivilegeResourceData && version == other.version
                && vehicleRes == other.vehicleRes
                && joinEffectsRes == other.joinEffectsRes)
    }

    /**
     * Combines the three hashes with a factor of 31 in declaration order, counting a null field as
     * 0, so an all-null instance hashes to 0.
     */
    override fun hashCode(): Int {
        var result = version?.hashCode() ?: 0
        result = 31 * result + (vehicleRes?.hashCode() ?: 0)
        result = 31 * result + (joinEffectsRes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiPrivilegeResourceData(version=$version, vehicleRes=$vehicleRes, joinEffectsRes=$joinEffectsRes)"
    }
}
