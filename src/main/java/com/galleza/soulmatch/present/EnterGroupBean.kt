/*
 * Gson-mapped data for a user entering a group, holding a join effect (key joineffects) and a
 * vehicle (key vehicleeffects).
 */
package com.galleza.soulmatch.present

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class EnterGroupBean(
        val uid: Int = 0,
        val portrait: String = "",
        @SerializedName("joineffects")
        val effect: EffectBean,
        @SerializedName("vehicleeffects")
        val vehicle: VehicleBean
) : ProguardKeep {

        /**
         * An effect counts only if present with an id above 0, so the default id 0 means none.
         */
        fun isEffectAvailable() : Boolean {
                return effect != null && effect.id > 0
        }

        fun isVehicleAvailable() : Boolean {
                return vehicle != null && vehicle.id > 0
        }
}
