/*
 * Holds a factory returning an AllCapsTransformationMethod built with one navigation action id.
 */
package com.galleza.soulmatch

class CameraX {
    class InternalInitState {

        companion object {
            fun createTransformationMethod(): NavigationAction =
                AllCapsTransformationMethod(
                    R.id.action_videoDateAppointment_to_videoDateSetting
                )
        }
    }
}
