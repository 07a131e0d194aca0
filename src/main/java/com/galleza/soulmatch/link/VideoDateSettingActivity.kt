package com.galleza.soulmatch.link

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity

class VideoDateSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_setting)
    }

    class Starter {
        fun start(context: Context) {
            // Adds no NEW_TASK flag, so the context passed in must be an activity.
            context.startActivity(Intent(context, VideoDateSettingActivity::class.java))
        }
    }
}
