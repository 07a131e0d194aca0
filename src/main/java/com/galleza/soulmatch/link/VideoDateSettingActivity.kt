/*
 * Builds the video date navigation graph in code, starting at the settings fragment. When the
 * appointment fragment fires afterSubmit, navigation goes to a new settings entry and pops the
 * back stack up to and including the old settings entry. As a result, Back from the new settings
 * page leaves the activity instead of returning to the appointment page. Starter launches the
 * activity.
 */
package com.galleza.soulmatch.link

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.link.fragment.VideoDateAppointmentFragment
import com.galleza.soulmatch.link.fragment.VideoDateSettingFragment

class VideoDateSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_setting)
        // The settings page, and the clause page it sends a user to who has not agreed yet; after
        // agreeing, the clause page gives way to the settings again.
        val navController = (supportFragmentManager.findFragmentById(R.id.videoDateNavHost) as NavHostFragment).navController
        navController.graph = navController.createGraph(R.id.videoDateNavHost, R.id.videoDateSetting) {
            fragment<VideoDateSettingFragment>(R.id.videoDateSetting)
            fragment<VideoDateAppointmentFragment>(R.id.videoDateAppointment) {
                action(R.id.afterSubmit) {
                    destinationId = R.id.videoDateSetting
                    navOptions { popUpTo(R.id.videoDateSetting) { inclusive = true } }
                }
            }
        }
    }

    class Starter {
        fun start(context: Context) {
            // No task flag is added, so the context needs to be an activity or able to start
            // activities without NEW_TASK.
            context.startActivity(Intent(context, VideoDateSettingActivity::class.java))
        }
    }
}
