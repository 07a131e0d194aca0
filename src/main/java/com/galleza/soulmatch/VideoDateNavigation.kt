package com.galleza.soulmatch

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/** The moves between the video-date settings pages (VideoDateSettingActivity's graph). */
object VideoDateNavigation {
    class AppointmentDirections private constructor() {
        /** From the clause page back to the settings, once the clause is agreed to. */
        fun afterSubmit(): NavDirections = ActionOnlyNavDirections(R.id.afterSubmit)

        companion object {
            val FACTORY = AppointmentDirections()
        }
    }
}
